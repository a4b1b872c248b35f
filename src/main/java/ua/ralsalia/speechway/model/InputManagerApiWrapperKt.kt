/*
 * Declares an empty class with no properties or methods.
 */
package ua.ralsalia.speechway.model

class InputManagerApiWrapperKt
