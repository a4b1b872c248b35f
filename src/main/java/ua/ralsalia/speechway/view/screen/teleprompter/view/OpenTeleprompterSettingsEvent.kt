/*
 * Stateless singleton signal with no fields, so it carries no data.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

object OpenTeleprompterSettingsEvent
