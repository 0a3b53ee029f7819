/*
 * Holds a fixed set of settings values as one immutable object, with a default for every field so
 * that calling Settings() with no arguments gives a complete starting set.
 */
package ca.cyverio.saisons.data

/**
 * Being a data class, two instances are equal only when every field matches, and a change is made
 * with copy() and named arguments, which leaves the original untouched; hiddenDeviceCals is a Set,
 * so an id added twice is kept once.
 */
data class Settings(
    val theme: Int = 0,
    val nightStart: Int = 20,
    val nightEnd: Int = 7,
    val weekStartsMonday: Boolean = true,
    val weekNumbers: Boolean = false,
    val holidays: Int = 3,
    val moments: Boolean = true,
    val accentMode: Int = 0,
    val defaultReminder: Int = 15,
    val defaultDuration: Int = 60,
    val defaultCalendarId: Long = 1,
    val sound: String = "tire_erable",
    val haptics: Boolean = true,
    val dayColumns: Int = 1,
    val lock: Boolean = false,
    val iconPack: Int = 0,
    val onboarded: Boolean = false,
    val tips: Boolean = true,
    val tipIndex: Int = 0,
    val tipClosedOn: String = "",
    val compactDay: Boolean = false,
    val dayStart: Int = 7,
    val dayEnd: Int = 22,
    val deviceCals: Boolean = false,
    val hiddenDeviceCals: Set<Long> = emptySet(),
    val morning: Boolean = false,
    val morningHour: Int = 7,
    val nameDays: Boolean = false,
    val history: Boolean = true,
    val celebrations: Boolean = true,
    val lastCelebration: String = "",
    val celebrationSounds: Boolean = true,
    val celebrationNotice: Boolean = true,
    val hourHeight: Float = 56f,
    val privateLock: Boolean = false,
    val quietHours: Boolean = false,
    val quietStart: Int = 22,
    val quietEnd: Int = 7,
    val navApp: String = "",
)
