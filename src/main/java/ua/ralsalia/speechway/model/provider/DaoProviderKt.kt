/*
 * Fixed id under which the sample script is stored when the database is created.
 */
package ua.ralsalia.speechway.model.provider

const val SAMPLE_SCRIPT_ID = "00000000-0000-0000-0000-000000000000"
