/*
 * Names which parts of a script page changed, as diff payloads.
 */
package ua.ralsalia.speechway.view.screen.editor

enum class ScriptPageDiff {
	NumberAndCount,
	Title,
	Content,
	PremiumStatus,
	None
}
