package app.text

import java.util.NoSuchElementException

class LineIterator(private val text: String) : Iterator<String> {

    // 0 = not computed yet, 1 = has next line, 2 = done
    private var state = 0

    private var index = 0

    private var lineEnd = 0

    // length of the line break after the current line, -1 after the last line
    private var delimiterLength = 0

    override fun hasNext(): Boolean {
        // Cached result, so repeated hasNext calls neither rescan nor skip a line.
        if (state != 0) {
            return state == 1
        }
        // -1 means the previous line ran to the end of the text.
        if (delimiterLength < 0) {
            state = 2
            return false
        }

        // find next line break
        var stride = -1
        var eolIndex = text.length
        for (i in index until text.length) {
            val c = text[i]
            if (c != '\n' && c != '\r') continue

            // "\r\n" counts as one break. "a\n" yields "a" then ""; empty text yields one "".
            stride = if (c == '\r' && i + 1 < text.length && text[i + 1] == '\n') 2 else 1
            eolIndex = i
            break
        }
        state = 1
        delimiterLength = stride
        lineEnd = eolIndex
        return true
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        state = 0
        val end = lineEnd
        val start = index
        // step over line break for next iteration
        index = delimiterLength + end
        return text.subSequence(start, end).toString()
    }
}
