/*
 * Sealed base type of the back-press and hardware-press events, allowing exhaustive when checks.
 */
package ua.ralsalia.speechway.model.datasource.feeder

sealed class MKeyEvent
