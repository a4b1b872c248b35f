/*
 * An empty FileProvider subclass; all behavior comes from FileProvider.
 */
package ua.ralsalia.speechway.util

import androidx.core.content.FileProvider

class GenericFileProvider: FileProvider()
