/*
 * Single stateless event object shared by every back press.
 */
package ua.ralsalia.speechway.model.datasource.feeder

object MBackKeyPressedEvent : MKeyEvent()
