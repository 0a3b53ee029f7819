/*
 * Picks a paragraph of background text for a Holiday, written in French or English. It flattens
 * the holiday's name once and packs its date into a month-and-day code. It then walks one ordered
 * `when` chain in which the first true branch wins. Branches test keywords found in the name, the
 * date code, or both. When nothing matches, the result is null. Because matching is by substring
 * and the first match wins, where an entry sits in the chain can matter as much as its keywords.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L

/**
 * Long-form descriptions for the headline moments, matched on keywords in the
 * flattened name (see [Keywords.flat]). Returns null when there is no entry.
 */
object Descriptions {

    /**
     * Returns `en` when `L.en` is true and `fr` otherwise. Every call below passes the French text
     * first and the English text second, so swapping the two arguments in any branch would show
     * that entry in the wrong language.
     */
    private fun tr(fr: String, en: String) = if (L.en) en else fr

    /**
     * Builds no text of its own. The result is either one of the fixed paragraphs below, chosen by
     * `tr`, or null when no branch applies. Callers must handle null, because many holiday names
     * match none of the keywords.
     */
    fun of(h: Holiday): String? {
        // Flattened once and captured by `has`, so every branch tests the same string. All
        // keywords below are written in lowercase and without accents. They can only match if
        // `Keywords.flat` produces names in that same form, because `String.contains` is
        // case-sensitive here.
        val n = Keywords.flat(h.name)
        // Packs month and day into one integer as month × 100 + day. For example, June 24 gives 6
        // × 100 + 24 = 624, and December 25 gives 1225. Since a day of the month is always below
        // 100, each calendar day gets its own code, from 101 to 1231. The year is ignored, so a
        // date branch fires in every year.
        val md = h.date.monthValue * 100 + h.date.dayOfMonth
        // True when at least one of the given keywords occurs anywhere in `n` as a substring, not
        // only as a whole word. Calling it with no arguments would return false, since `any` on an
        // empty array is false.
        fun has(vararg k: String) = k.any { n.contains(it) }

        // Branches are tested from top to bottom and the first true one decides the result. A name
        // that holds keywords for several entries gets the text of the earliest one. More specific
        // keys are therefore placed before general ones that they contain or overlap with.
        return when {
            // ── Key anniversaries ──
            has("(1948)") -> tr(
                "Le 21 janvier 1948, le gouvernement de Maurice Duplessis adopte le fleurdelisé comme " +
                "drapeau du Québec. Il est hissé le jour même sur la tour centrale du parlement.",
                "On January 21, 1948, Maurice Duplessis's government adopted the Fleurdelisé as Québec's " +
                "flag. It was raised the same day over the Parliament Building.")
            // The year keys include the parentheses, so only names carrying a literal "(1839)"
            // match. This entry comes before the "patriotes" branch further down. A name holding
            // both this year and that word therefore gets the 1839 text, not the general Patriotes
            // text.
            has("(1839)") -> tr(
                "Le 15 février 1839, Chevalier de Lorimier et quatre autres patriotes sont pendus à la prison " +
                "du Pied-du-Courant, à Montréal, après la rébellion de 1838.",
                "On February 15, 1839, Chevalier de Lorimier and four other Patriotes were hanged at the " +
                "Pied-du-Courant prison in Montréal after the 1838 rebellion.")
            // Each year key is meant to appear in one anniversary's name, so these year branches
            // don't depend on each other's order. They are all tested before any general keyword.
            has("(1940)") -> tr(
                "Le 25 avril 1940, sous le gouvernement d'Adélard Godbout, les Québécoises obtiennent le droit " +
                "de voter et de se présenter aux élections provinciales, après des années de lutte menées " +
                "notamment par Thérèse Casgrain.",
                "On April 25, 1940, under Adélard Godbout's government, Québec women won the right to vote and " +
                "run in provincial elections, after years of campaigning led by Thérèse Casgrain and others.")
            has("(1642)") -> tr(
                "Le 17 mai 1642, Paul de Chomedey de Maisonneuve et Jeanne Mance fondent Ville-Marie, qui " +
                "deviendra Montréal.",
                "On May 17, 1642, Paul de Chomedey de Maisonneuve and Jeanne Mance founded Ville-Marie, " +
                "which would become Montréal.")
            has("(1980)") -> tr(
                "Le 20 mai 1980, le gouvernement de René Lévesque tient un premier référendum sur la " +
                "souveraineté-association. Le Non l'emporte avec environ 60 % des voix.",
                "On May 20, 1980, René Lévesque's government held a first referendum on sovereignty-association. " +
                "The No side won with about 60% of the vote.")
            has("(1960)") -> tr(
                "Le 22 juin 1960, le Parti libéral de Jean Lesage est élu. C'est le début de la Révolution " +
                "tranquille : modernisation de l'État, réforme de l'éducation, nationalisation de l'électricité.",
                "On June 22, 1960, Jean Lesage's Liberal Party was elected, launching the Quiet Revolution: " +
                "a modern state, education reform and the nationalization of electricity.")
            has("(1990)") -> tr(
                "Le 23 juin 1990, l'accord du lac Meech, qui devait reconnaître le Québec comme « société " +
                "distincte », échoue faute d'avoir été ratifié par toutes les provinces.",
                "On June 23, 1990, the Meech Lake Accord, which would have recognized Québec as a " +
                "“distinct society”, failed after not all provinces ratified it.")
            // This is tested before the date-only June 24 branch under "Fêtes". An entry dated 624
            // whose name has "(1834)" gets the banquet text here and never reaches that later
            // branch.
            has("(1834)") -> tr(
                "Le 24 juin 1834, Ludger Duvernay organise un banquet patriotique à Montréal : c'est l'origine " +
                "de la Saint-Jean-Baptiste comme fête nationale des Canadiens français.",
                "On June 24, 1834, Ludger Duvernay held a patriotic banquet in Montréal, the origin of " +
                "Saint-Jean-Baptiste Day as French Canadians' national holiday.")
            has("(1608)") -> tr(
                "Le 3 juillet 1608, Samuel de Champlain fonde Québec au pied du cap Diamant. C'est l'une des " +
                "plus vieilles villes d'Amérique du Nord.",
                "On July 3, 1608, Samuel de Champlain founded Québec City at the foot of Cap Diamant. " +
                "It is one of the oldest cities in North America.")
            // This July 24 anniversary and the next one share a date, so the date cannot tell them
            // apart. Only the year key in the name decides between the 1534 and 1967 texts.
            has("(1534)") -> tr(
                "Le 24 juillet 1534, lors de son premier voyage, Jacques Cartier plante une croix à Gaspé " +
                "et prend possession du territoire au nom du roi de France.",
                "On July 24, 1534, during his first voyage, Jacques Cartier planted a cross at Gaspé " +
                "and claimed the land for the King of France.")
            // Because both July 24 entries are matched by year, a July 24 name with neither
            // "(1534)" nor "(1967)" falls through to the later keyword branches, or to null.
            has("(1967)") -> tr(
                "Le 24 juillet 1967, en visite pour l'Expo 67, le président français Charles de Gaulle lance " +
                "« Vive le Québec libre! » du balcon de l'hôtel de ville de Montréal.",
                "On July 24, 1967, visiting for Expo 67, French President Charles de Gaulle exclaimed " +
                "“Vive le Québec libre!” from the balcony of Montréal City Hall.")
            has("(1977)") -> tr(
                "Le 26 août 1977, l'Assemblée nationale adopte la Charte de la langue française (loi 101), " +
                "qui fait du français la langue officielle du Québec.",
                "On August 26, 1977, the National Assembly adopted the Charter of the French Language (Bill 101), " +
                "making French the official language of Québec.")
            has("(1759)") -> tr(
                "Le 13 septembre 1759, l'armée britannique du général Wolfe bat les troupes françaises de " +
                "Montcalm sur les plaines d'Abraham, à Québec. Les deux généraux y perdent la vie.",
                "On September 13, 1759, General Wolfe's British army defeated Montcalm's French troops " +
                "on the Plains of Abraham in Québec City. Both generals were killed.")
            has("(1970)") -> tr(
                "Le 5 octobre 1970, le FLQ enlève le diplomate britannique James Richard Cross. La crise " +
                "mène à l'application de la Loi sur les mesures de guerre.",
                "On October 5, 1970, the FLQ kidnapped British diplomat James Richard Cross. " +
                "The crisis led to the use of the War Measures Act.")
            has("(1995)") -> tr(
                "Le 30 octobre 1995, deuxième référendum sur la souveraineté du Québec. Le Non l'emporte " +
                "de justesse, avec environ 50,6 % des voix.",
                "On October 30, 1995, Québec held a second sovereignty referendum. The No side won " +
                "narrowly, with about 50.6% of the vote.")
            // This is the last branch that matches on a year alone. The 1837 entries that follow
            // also need a place name.
            has("(1976)") -> tr(
                "Le 15 novembre 1976, le Parti québécois de René Lévesque prend le pouvoir pour la première fois.",
                "On November 15, 1976, René Lévesque's Parti Québécois came to power for the first time.")

            // ── Battles of 1837 ──
            has("(1837)") && has("saint-denis") -> tr(
                "Le 23 novembre 1837, les Patriotes menés par Wolfred Nelson repoussent les troupes " +
                "britanniques à Saint-Denis-sur-Richelieu.",
                "On November 23, 1837, Patriotes led by Wolfred Nelson drove back British troops " +
                "at Saint-Denis-sur-Richelieu.")
            // All three battles carry "(1837)", so the year alone cannot choose among them and a
            // place name is also required. A name with "(1837)" and "saint-charles" lands here,
            // after failing the Saint-Denis test just above.
            has("(1837)") && has("saint-charles") -> tr(
                "Le 25 novembre 1837, les Patriotes sont défaits par l'armée britannique à Saint-Charles-sur-Richelieu.",
                "On November 25, 1837, the Patriotes were defeated by the British army at " +
                "Saint-Charles-sur-Richelieu.")
            // An "(1837)" name naming none of the three places gets no battle text. It continues
            // down the chain, for instance to the "patriotes" branch if that word is present.
            has("(1837)") && has("saint-eustache") -> tr(
                "Le 14 décembre 1837, les troupes britanniques écrasent les Patriotes de Jean-Olivier " +
                "Chénier à Saint-Eustache ; l'église où ils s'étaient retranchés est incendiée.",
                "On December 14, 1837, British troops crushed Jean-Olivier Chénier's Patriotes at " +
                "Saint-Eustache; the church where they had taken refuge was burned.")

            // ── Québec traditions ──
            has("bye bye", "new year's eve") -> tr(
                "Le 31 décembre, réveillon du jour de l'An. Une tradition québécoise : regarder le Bye Bye, " +
                "la revue humoristique de l'année, puis faire le décompte jusqu'à minuit.",
                "December 31, New Year's Eve. A Québec tradition: watching the Bye Bye, the year's " +
                "comedy recap, then counting down to midnight.")
            // "new year's day" and "new year's eve" differ in their last word, so neither keyword
            // matches the other's name. The eve is handled by the branch just above.
            has("jour de l'an", "new year's day") -> tr(
                "Premier jour de l'année. Au Québec, on se souhaite « Bonne année, pis la santé! » et on se " +
                "rassemble en famille.",
                "The first day of the year. In Québec, people wish each other “Bonne année!” and " +
                "gather with family.")
            // Good Friday is kept ahead of the general "paques"/"easter" branch near the end,
            // though its keywords don't overlap with it.
            has("vendredi saint", "good friday") -> tr(
                "Le vendredi avant Pâques, qui rappelle la crucifixion de Jésus. Jour férié au Québec.",
                "The Friday before Easter, marking the crucifixion of Jesus. A statutory holiday in Québec.")
            // This must stay ahead of the general "paques"/"easter" branch further down. "easter
            // monday" contains "easter", so moving this branch below it would give Easter Monday
            // the Easter Sunday text.
            has("lundi de paques", "easter monday") -> tr(
                "Le lendemain de Pâques, jour férié au Québec et en France. Pâques célèbre la résurrection " +
                "du Christ… et les cocos en chocolat.",
                "The day after Easter, a holiday in Québec and France. Easter celebrates the resurrection " +
                "of Christ… and chocolate eggs.")
            // Both the French and English spellings are tested. Any name with "patriotes" that has
            // not already matched a year branch lands here.
            has("patriotes", "patriots") -> tr(
                "Le lundi précédant le 25 mai. Elle honore les Patriotes de 1837-1838, qui ont lutté pour " +
                "la reconnaissance nationale du peuple québécois et pour un gouvernement démocratique. " +
                "Instituée en 2002.",
                "The Monday before May 25. It honours the Patriotes of 1837–1838, who fought for the " +
                "national recognition of Quebecers and for democratic government. Established in 2002.")

            // ── Fêtes ──
            md == 624 && !h.moment -> tr(
                "Le 24 juin, fête nationale du Québec (officiellement depuis 1977). D'abord la " +
                "Saint-Jean-Baptiste, patron des Canadiens français, elle se célèbre avec des feux de joie, " +
                "des spectacles et des fleurdelisés partout.",
                "June 24, Québec's National Holiday (officially since 1977). Originally Saint-Jean-Baptiste " +
                "Day, patron saint of French Canadians, it's celebrated with bonfires, shows and flags " +
                "everywhere.")
            // The branch just above matches on date alone: any June 24 entry whose `moment` is
            // false gets the national holiday text, whatever its name. A June 24 entry whose
            // `moment` is true skips it and continues to the keyword tests.
            has("fete du canada", "canada day") -> tr(
                "Le 1er juillet, anniversaire de la Confédération canadienne de 1867. Au Québec, c'est aussi " +
                "le grand jour du déménagement.",
                "July 1, anniversary of Canadian Confederation in 1867. In Québec, it's also the big Moving Day.")
            // The same Labour Day keywords lead to two different texts, chosen by date. A May 1
            // entry gives 501 and gets the workers' day text here.
            has("fete du travail", "labour day") && md == 501 -> tr(
                "Le 1er mai, fête internationale des travailleurs. En France, c'est le seul jour férié " +
                "obligatoirement chômé ; on offre un brin de muguet porte-bonheur.",
                "May 1, International Workers' Day. In France it's the only mandatory day off, and " +
                "people give each other lily of the valley for luck.")
            // Reached by Labour Day names not dated May 1. For example, September 1 gives 901,
            // which is not 501, so the entry gets the September text. This branch must stay below
            // the May 1 one, or it would catch both.
            has("fete du travail", "labour day") -> tr(
                "Le premier lundi de septembre, en l'honneur des travailleurs. C'est le dernier long " +
                "week-end de l'été, juste avant la rentrée.",
                "The first Monday of September, honouring workers. It's the last long weekend of summer, " +
                "right before back to school.")
            // Matches "action de grace" and "thanksgiving" in any position, so either language's
            // name reaches this text.
            has("action de grace", "thanksgiving") -> tr(
                "Le deuxième lundi d'octobre au Canada. Une fête des récoltes : on dit merci pour l'année, " +
                "souvent autour d'un bon repas en famille.",
                "The second Monday of October in Canada. A harvest festival: a time to give thanks, " +
                "often over a family meal.")

            // ── France ──
            md == 1225 -> tr(
                "Le 25 décembre, on célèbre la naissance de Jésus. Au Québec, la fête commence souvent " +
                "dès le réveillon du 24, avec la tourtière et l'échange de cadeaux.",
                "December 25, celebrating the birth of Jesus. In Québec, festivities often begin on " +
                "Christmas Eve with tourtière and gift exchanges.")
            // The Christmas branch just above tests only the date. Any entry dated 1225 that has
            // not matched an earlier keyword gets the Christmas text, whatever its name says.
            has("victoire 1945", "victory in europe") -> tr(
                "Le 8 mai 1945, l'Allemagne nazie capitule : c'est la fin de la Seconde Guerre mondiale " +
                "en Europe. Jour férié en France.",
                "On May 8, 1945, Nazi Germany surrendered, ending World War II in Europe. " +
                "A public holiday in France.")
            // A single keyword covers both languages because the flattened French and English
            // names share "ascension".
            has("ascension") -> tr(
                "Un jeudi, 39 jours après Pâques : la fête chrétienne de la montée du Christ au ciel. " +
                "Jour férié en France, souvent l'occasion d'un « pont ».",
                "A Thursday, 39 days after Easter: the Christian feast of Christ's ascension. " +
                "A holiday in France, often turned into a long weekend.")
            // "pentecote" is written without an accent, like every keyword here. It matches only
            // if flattening removes the accent.
            has("pentecote", "whit monday") -> tr(
                "Le lundi après la Pentecôte, 50 jours après Pâques. En France, c'est aussi souvent la " +
                "« journée de solidarité ».",
                "The Monday after Pentecost, 50 days after Easter. In France it's often also the " +
                "“solidarity day”.")
            // This is a date-only test again. Any July 14 entry that reaches this point gets the
            // Bastille Day text, including names with none of these keywords.
            md == 714 -> tr(
                "Le 14 juillet, fête nationale française, en souvenir de la prise de la Bastille (1789) " +
                "et de la fête de la Fédération (1790). Défilé militaire le matin, feux d'artifice le soir.",
                "July 14, France's national day, commemorating the storming of the Bastille (1789) and " +
                "the Fête de la Fédération (1790). Military parade in the morning, fireworks at night.")
            // Both "assomption" and "assumption" are listed because the two spellings differ by
            // one letter and neither contains the other.
            has("assomption", "assumption") -> tr(
                "Le 15 août, fête chrétienne de Marie. Jour férié en France, c'est aussi la fête nationale " +
                "des Acadiens, avec son tintamarre.",
                "August 15, a Christian feast of Mary. A holiday in France, it's also the Acadian " +
                "National Day, celebrated with a noisy tintamarre.")
            // All Saints' Day is matched by name, not by date, so a November 1 entry with other
            // wording does not land here.
            has("toussaint", "all saints") -> tr(
                "Le 1er novembre, fête de tous les saints. En France, on fleurit les tombes de chrysanthèmes.",
                "November 1, All Saints' Day. In France, families place chrysanthemums on graves.")
            // This comes before the "souvenir"/"remembrance" branch. A November 11 name containing
            // both "armistice" and "remembrance" gets this text, not the Remembrance Day one.
            has("armistice") -> tr(
                "Le 11 novembre 1918, l'armistice met fin aux combats de la Première Guerre mondiale. " +
                "Jour férié en France ; au Canada, c'est le Jour du Souvenir.",
                "On November 11, 1918, the armistice ended the fighting of World War I. " +
                "A holiday in France; in Canada it's Remembrance Day.")
            // "king cake" is listed alongside "epiphany" so an English name mentioning either one
            // reaches the Epiphany text.
            has("rois", "epiphany", "king cake") -> tr(
                "Le 6 janvier, l'Épiphanie. On partage la galette des Rois : qui trouve la fève devient " +
                "roi ou reine et porte la couronne.",
                "January 6, Epiphany. Everyone shares the king cake: whoever finds the bean becomes " +
                "king or queen for the day.")

            // ── Calendar moments ──
            has("carnaval", "carnival") -> tr(
                "Le Carnaval de Québec, l'un des plus grands carnavals d'hiver au monde, depuis 1955 : " +
                "Bonhomme, sculptures de glace, course en canot sur le fleuve et défilés de nuit.",
                "The Québec Winter Carnival, one of the largest in the world since 1955: Bonhomme, ice " +
                "sculptures, canoe races on the river and night parades.")
            // The carnival branch just above is the first of the seasonal moments. Like it, this
            // branch relies only on keywords, not on the date.
            has("valentin", "valentine") -> tr(
                "Le 14 février, la fête des amoureux. On s'échange des mots doux, des fleurs et des chocolats.",
                "February 14, the lovers' holiday. People exchange sweet notes, flowers and chocolates.")
            // This must stay ahead of the "printemps"/"spring" equinox branch. A name containing
            // "spring ahead" also contains "spring", so lower down it would get the equinox text.
            has("avance l'heure", "forward", "spring ahead") -> tr(
                "On passe à l'heure avancée : dans la nuit, on avance d'une heure. Une heure de sommeil " +
                "en moins, mais plus de clarté le soir. Pense à l'horloge du four et de l'auto!",
                "Daylight saving time begins: clocks spring forward one hour overnight. One hour less " +
                "sleep, but brighter evenings. Don't forget the oven and car clocks!")
            // This likewise sits above the "automne"/"autumn"/"fall" branch, since "fall back"
            // contains "fall". The four phrasings let different wordings of the same clock change
            // match.
            has("recule l'heure", "fall back", "clocks go back", "back one hour") -> tr(
                "Retour à l'heure normale : dans la nuit, on recule d'une heure. Une heure de sommeil en " +
                "prime, mais il fera noir plus tôt.",
                "Back to standard time: clocks fall back one hour overnight. An extra hour of sleep, " +
                "but darker evenings.")
            // "sugar" matches any name containing that word, such as an English name about the
            // sugar season.
            has("temps des sucres", "sugar") -> tr(
                "Quand les nuits gèlent et que les jours dégèlent, l'eau d'érable se met à couler. " +
                "Direction la cabane à sucre : tire sur la neige, oreilles de crisse et sirop. Le Québec " +
                "produit environ 70 % du sirop d'érable du monde.",
                "When nights freeze and days thaw, maple sap starts to flow. Off to the sugar shack: " +
                "maple taffy on snow and syrup on everything. Québec makes about 70% of the world's " +
                "maple syrup.")
            // This end-of-season tire reminder comes before the general "hiver"/"winter" branch. A
            // name like "winter tires end" would otherwise match "winter" and get the solstice
            // text.
            has("fin des pneus", "winter tires end", "tires no longer") -> tr(
                "Au Québec, les pneus d'hiver sont obligatoires du 1er décembre au 15 mars. Dès " +
                "aujourd'hui, tu peux les enlever… mais attention aux tempêtes tardives!",
                "In Québec, winter tires are required from December 1 to March 15. You can take them " +
                "off now… but watch out for late storms!")
            // "francophonie" is the same word in both languages once accents are set aside, so one
            // keyword covers both.
            has("francophonie") -> tr(
                "Le 20 mars, Journée internationale de la Francophonie, date de la création de l'Agence " +
                "de coopération culturelle et technique en 1970. On célèbre la langue française et " +
                "ses plus de 300 millions de locuteurs.",
                "March 20, International Francophonie Day, marking the founding of the Agency for " +
                "Cultural and Technical Cooperation in 1970. It celebrates French and its 300+ million " +
                "speakers.")
            // Mardi Gras is matched by name. The 47-day offset in the text is not computed here.
            has("mardi gras") -> tr(
                "Le dernier jour avant le Carême, 47 jours avant Pâques. On se déguise et on se régale : " +
                "crêpes, beignes et grands défilés, comme à La Nouvelle-Orléans.",
                "The last day before Lent, 47 days before Easter. Costumes and treats: pancakes, " +
                "doughnuts and big parades, like in New Orleans.")
            // This catches any remaining name with "spring" or "printemps". Names with "spring
            // ahead" have already stopped at the daylight saving branch above.
            has("printemps", "spring") -> tr(
                "L'équinoxe de printemps : le jour et la nuit ont presque la même durée. Les journées " +
                "rallongent jusqu'au solstice d'été.",
                "The spring equinox: day and night are nearly equal. Days keep getting longer until " +
                "the summer solstice.")
            // The keys are "meres" and "mother", so a name must contain one of these exact letter
            // runs. "peres" does not occur inside "meres", so this entry and the next one stay
            // separate.
            has("meres", "mother") -> tr(
                "Le deuxième dimanche de mai au Québec (fin mai ou début juin en France). On gâte les mamans!",
                "The second Sunday of May in Québec (late May or early June in France). Time to spoil the moms!")
            // "father" and "peres" cannot match the Mother's Day name above, so the order of these
            // two branches does not affect either result.
            has("peres", "father") -> tr(
                "Le troisième dimanche de juin, au Québec comme en France. On gâte les papas!",
                "The third Sunday of June, in Québec and in France. Time to spoil the dads!")
            // This is matched by name, not by June 21. A June 21 music day entry without these
            // keywords falls through to the "musique"/"music" branch further down.
            has("autochtone", "indigenous") -> tr(
                "Le 21 juin, Journée nationale des peuples autochtones : on souligne les cultures, les " +
                "langues et les contributions des Premières Nations, des Inuit et des Métis. C'est " +
                "souvent aussi le solstice d'été, le jour le plus long de l'année.",
                "June 21, National Indigenous Peoples Day, celebrating the cultures, languages and " +
                "contributions of First Nations, Inuit and Métis peoples. It's often also the " +
                "summer solstice, the longest day of the year.")
            // Either "feux de la saint-jean" or the English "bonfire" selects this text, whatever
            // the entry's date.
            has("feux de la saint-jean", "bonfire") -> tr(
                "Le soir du 23 juin, veille de la Fête nationale, on allume de grands feux de joie. " +
                "Une vieille tradition de la Saint-Jean venue de France.",
                "On the evening of June 23, the eve of the National Holiday, big bonfires are lit, " +
                "an old Saint-Jean tradition brought from France.")
            // This text is reached by name. The date-only June 24 branch above does not affect
            // July 1 entries. Canada Day, also July 1, is caught earlier by its own keywords.
            has("demenagement", "moving day") -> tr(
                "Depuis 1974, la plupart des baux se terminent le 1er juillet au Québec : des dizaines " +
                "de milliers de ménages déménagent le même jour. Camions loués, escaliers en colimaçon " +
                "et entraide entre voisins!",
                "Since 1974, most leases in Québec end on July 1, so tens of thousands of households " +
                "move on the same day. Rental trucks, spiral staircases and neighbours helping out!")
            // "construction" is spelled the same in both languages, so one keyword serves both
            // names.
            has("construction") -> tr(
                "Les vacances de la construction : deux semaines de congé pour l'industrie de la " +
                "construction, fin juillet. Bien des Québécois partent en même temps : routes et campings " +
                "sont pleins!",
                "The construction holiday: two weeks off for Québec's construction industry in late July. " +
                "Many Quebecers go on vacation at the same time, so roads and campgrounds are packed!")
            // "pommes" and "apple" are tested. An English name reaches this branch if it contains
            // "apple" anywhere.
            has("pommes", "apple") -> tr(
                "Septembre, c'est l'autocueillette dans les vergers : Rougemont, Saint-Joseph-du-Lac, " +
                "l'île d'Orléans… McIntosh, Cortland ou Honeycrisp?",
                "September means apple picking in the orchards: Rougemont, Saint-Joseph-du-Lac, " +
                "Île d'Orléans… McIntosh, Cortland or Honeycrisp?")
            // Three spellings are accepted, covering the French word and both English spellings of
            // colour.
            has("couleurs", "colours", "colors") -> tr(
                "Début octobre, les érables virent au rouge, à l'orange et au jaune. Le meilleur moment " +
                "pour aller voir les couleurs dans les Laurentides, en Estrie ou en Mauricie.",
                "In early October, maples turn red, orange and gold. The best time to see the colours " +
                "in the Laurentians, the Eastern Townships or Mauricie.")
            // This is checked after both the "fall back" clock branch and the colours branch. A
            // name that reaches it has already failed those more specific tests.
            has("automne", "autumn", "fall") -> tr(
                "L'équinoxe d'automne : le jour et la nuit sont presque égaux, puis les nuits rallongent " +
                "jusqu'au solstice d'hiver.",
                "The autumn equinox: day and night are nearly equal, then nights grow longer until " +
                "the winter solstice.")
            // Matching is on the name only. An October 31 entry without "halloween" in its
            // flattened name gets no text from this branch.
            has("halloween") -> tr(
                "Le 31 octobre, les enfants se déguisent et passent de porte en porte pour récolter des " +
                "bonbons. Une fête aux origines celtiques (Samhain).",
                "October 31: kids dress up and go door to door for candy. A holiday with Celtic roots " +
                "(Samhain).")
            // This comes before the general "hiver"/"winter" branch. "put on your winter" contains
            // "winter", so it must be tested first to get the reminder text.
            has("pense a poser", "put on your winter") -> tr(
                "Petit rappel : les pneus d'hiver deviennent obligatoires le 1er décembre au Québec. " +
                "Prends rendez-vous au garage avant la cohue!",
                "Friendly reminder: winter tires become mandatory on December 1 in Québec. " +
                "Book the garage before the rush!")
            // Reached only by names that did not contain "armistice", because that branch comes
            // first.
            has("souvenir", "remembrance") -> tr(
                "Le 11 novembre, on honore les militaires morts au service de leur pays, avec une minute " +
                "de silence à 11 h. Le coquelicot rappelle les champs de Flandre de la Première Guerre mondiale.",
                "November 11 honours those who died in service, with a minute of silence at 11 a.m. " +
                "The poppy recalls Flanders Fields from World War I.")
            // Also placed above the "hiver"/"winter" branch. Each of these three phrases contains
            // "winter" or "hiver", so this is the last point where these phrases can still be
            // matched before the solstice branch below catches them.
            has("pneus d'hiver obligatoires", "winter tires required", "winter tires mandatory") -> tr(
                "Du 1er décembre au 15 mars, les véhicules de promenade immatriculés au Québec doivent " +
                "être munis de pneus d'hiver.",
                "From December 1 to March 15, passenger vehicles registered in Québec must have winter tires.")
            // By this point, names about winter tires have already matched their own branches. Any
            // other name with "hiver" or "winter" gets the solstice text.
            has("hiver", "winter") -> tr(
                "Le solstice d'hiver : la nuit la plus longue de l'année. Dès demain, les journées " +
                "recommencent à rallonger.",
                "The winter solstice: the longest night of the year. From tomorrow on, days start " +
                "getting longer again.")
            has("reveillon de noel", "christmas eve") -> tr(
                "Le soir du 24 décembre : souper en famille, tourtière, ragoût de boulettes et bûche, " +
                "souvent la messe de minuit et l'échange de cadeaux.",
                "The evening of December 24: family dinner with tourtière, meatball stew and Yule log, " +
                "often midnight mass and gift exchanges.")
            has("bye bye", "new year's eve") -> tr(
                "Le 31 décembre, réveillon du jour de l'An. Une tradition québécoise : regarder le Bye Bye, " +
                "la revue humoristique de l'année, puis faire le décompte jusqu'à minuit.",
                "December 31, New Year's Eve. A Québec tradition: watching the Bye Bye, the year's " +
                "comedy recap, then counting down to midnight.")
            // Three spellings cover a name with or without the period in "st. patrick", plus the
            // hyphenated French form.
            has("saint-patrick", "st. patrick", "st patrick") -> tr(
                "Le 17 mars, fête du saint patron de l'Irlande. Montréal accueille l'un des plus " +
                "anciens défilés de la Saint-Patrick en Amérique du Nord, depuis 1824.",
                "March 17, the feast of Ireland's patron saint. Montréal hosts one of North America's " +
                "oldest St. Patrick's Day parades, since 1824.")
            // "poisson d'avril" keeps its apostrophe. It matches only if the flattened name keeps
            // that character too.
            has("poisson d'avril", "april fool") -> tr(
                "Le 1er avril, jour des farces! La tradition veut qu'on colle un poisson en papier dans " +
                "le dos des gens sans qu'ils s'en aperçoivent.",
                "April 1, a day for pranks! In French tradition, people sneak a paper fish onto " +
                "someone's back.")
            // This catches Easter names not taken by the Good Friday or Easter Monday branches
            // above. Those branches must stay higher because their English keywords contain
            // "easter".
            has("paques", "easter") -> tr(
                "Fête chrétienne de la résurrection du Christ, le premier dimanche après la pleine lune " +
                "du printemps. Chasse aux cocos et chocolat pour tout le monde!",
                "The Christian feast of Christ's resurrection, on the first Sunday after the spring full moon. " +
                "Egg hunts and chocolate for everyone!")
            // The English key is "earth day", so a name that says only "earth" does not match
            // here.
            has("jour de la terre", "earth day") -> tr(
                "Le 22 avril, Jour de la Terre, né aux États-Unis en 1970. Une journée pour poser un " +
                "geste pour l'environnement : planter un arbre, ramasser des déchets, marcher plutôt que rouler.",
                "April 22, Earth Day, started in the United States in 1970. A day to do something for " +
                "the planet: plant a tree, pick up litter, walk instead of drive.")
            // This must stay ahead of the "hommes"/"men's" branch. "women's" contains "men's", so
            // a name like "women's day" would otherwise get the men's day text.
            has("femmes", "women") -> tr(
                "Le 8 mars, Journée internationale des droits des femmes, reconnue par l'ONU en 1977. " +
                "On souligne les luttes et les avancées pour l'égalité.",
                "March 8, International Women's Day, recognized by the UN in 1977. It highlights " +
                "the struggles and progress toward equality.")
            // Reached by names containing "men's" or "hommes" that did not already match "women"
            // or "femmes" above.
            has("hommes", "men's") -> tr(
                "Le 19 novembre, Journée internationale des hommes : on parle de santé masculine, de " +
                "modèles positifs et d'égalité entre les sexes.",
                "November 19, International Men's Day: a day about men's health, positive role models " +
                "and gender equality.")
            // This is a name match. A June 21 entry lands here only if it has "musique" or "music"
            // and has not matched the "autochtone"/"indigenous" branch earlier.
            has("musique", "music") -> tr(
                "Le 21 juin, fête de la musique, née en France en 1982 : musiciens amateurs et " +
                "professionnels jouent gratuitement dans les rues, partout dans le monde.",
                "June 21, Make Music Day, born in France in 1982: amateur and professional musicians " +
                "play for free in the streets around the world.")
            // This is the last keyword test. A name that fails it and every earlier branch returns
            // null from the `else` below.
            has("premier jour de l'ete", "first day of summer") -> tr(
                "Le solstice d'été : le jour le plus long de l'année. Bon été!",
                "The summer solstice: the longest day of the year. Happy summer!")
            else -> null
        }
    }
}
