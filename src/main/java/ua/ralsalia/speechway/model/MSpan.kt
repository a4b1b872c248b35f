package ua.ralsalia.speechway.model

/**
 * Attribute span contains it's start and end indices in a string
 * and the span type, which can be highlight, bold, italic, etc.
 */
data class MSpan(var type: MSpanType, var start: Int, var end: Int) {
    /**
     * Compares the type, start and end indices of the given span
     * and this span and returns whether they are equal.
     */
    fun compare(anotherSpan: MSpan): Boolean{
        // Only the type's class is compared, so highlights with different colour themes count as
        // equal.
        if(type::class != anotherSpan.type::class) return false
        if(start != anotherSpan.start) return false
        if(end != anotherSpan.end) return false
        return true
    }
}
