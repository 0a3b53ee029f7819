package ca.cyverio.saisons.data

/** Genre d'animation d'une célébration. */
enum class FxKind { HEARTS, FALL, CONFETTI, FIREWORKS, SNOW, LEAVES, LYS, SUGAR, BOXES, SWIM, SUN }
