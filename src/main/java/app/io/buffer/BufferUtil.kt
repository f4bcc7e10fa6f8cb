package app.io.buffer

import g5.g_2
import g5.q
import g5.v_2

// Lowercase hexadecimal digits as UTF-8 bytes.
@JvmField
val HEX_DIGIT_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

// Walks the trie of the options against the buffered bytes. Returns the index of the matched option,
// -1 when nothing matches, or -2 when selectTruncated is set and the data ran out before a decision.
internal fun g_2.selectOption(options: q, selectTruncated: Boolean): Int {
    // With no head segment there is nothing to read, so the result is -2 when truncation is
    // reported and -1 otherwise.
    val head = this.a ?: return if (selectTruncated) -2 else -1

    var segment: v_2? = head
    var segmentPos = head.b
    var segmentLimit = head.c
    var segmentData = head.a
    var possibleMatch = -1
    var triePosMark = 0

    findTrie@ while (true) {
        val triePos = options.b
        // Every trie node starts with a pair: trieChar, then the option index that ends at this
        // node, or -1 if none does.
        val trieChar = triePos[triePosMark]
        val possibleSelection = triePos[triePosMark + 1]
        triePosMark += 2
        if (possibleSelection != -1) {
            possibleMatch = possibleSelection
        }

        // We could exhaust segments before finding a match.
        if (segment == null) {
            break@findTrie
        }

        val nextStep: Int
        var nextPos: Int

        // Prefix match: a run of bytes that must all match.
        if (trieChar < 0) {
            // A negative trieChar is a run of -trieChar bytes. For example, -3 at mark 10 means
            // bytes at 10..12 must match and the next step is read at 13.
            val selectStringEnd = -trieChar + triePosMark

            findPrefix@ while (true) {
                nextPos = segmentPos + 1
                val byte = segmentData[segmentPos].toInt() and 0xff
                val nextMark = triePosMark + 1
                if (byte != triePos[triePosMark]) return possibleMatch // Failed match.
                val scanComplete = nextMark == selectStringEnd

                // This segment is used up: move on to the next one.
                if (nextPos == segmentLimit) {
                    segment = segment!!.f!!
                    nextPos = segment.b
                    segmentLimit = segment.c
                    segmentData = segment.a
                    // The segments form a ring, so coming back to head means every byte has been
                    // read.
                    if (segment === head) {
                        // If the data ends partway through a run, the choice cannot be made yet.
                        if (!scanComplete) break@findTrie // Source exhausted.
                        // A null segment sends the next pass to the exhausted-data exit after this
                        // step.
                        segment = null
                    }
                }

                if (scanComplete) {
                    nextStep = triePos[nextMark]
                    break@findPrefix
                }
                segmentPos = nextPos
                triePosMark = nextMark
            }
        } else {
            nextPos = segmentPos + 1
            val searchByte = segmentData[segmentPos].toInt() and 0xff

            // Scan through the alternatives in ascending order, ints are unsigned bytes.
            val selectChoiceCount = trieChar
            // The alternatives are selectChoiceCount bytes followed by the same number of next
            // steps, so a match at offset k reads its step at k + selectChoiceCount.
            val selectChoiceLimit = triePosMark + selectChoiceCount
            while (true) {
                if (triePosMark == selectChoiceLimit) {
                    // No search byte matched.
                    return possibleMatch
                } else if (searchByte == triePos[triePosMark]) {
                    nextStep = triePos[triePosMark + selectChoiceCount]
                    break
                }
                triePosMark++
            }

            // Since the segment is exhausted advance to the next one.
            if (nextPos == segmentLimit) {
                segment = segment.f!!
                nextPos = segment.b
                segmentLimit = segment.c
                segmentData = segment.a
                if (segment === head) {
                    segment = null
                }
            }
        }

        // A non-negative step is an option index. A negative step is the negated trie offset of
        // the next node.
        if (nextStep >= 0) {
            return nextStep // Select match.
        }
        triePosMark = -nextStep
        segmentPos = nextPos
    }

    // Reaching here means the data ran out inside the trie. Without truncation reporting, the last
    // option already fully matched wins.
    return if (selectTruncated) -2 else possibleMatch
}

fun g_2.readUtf8Line(newline: Long): String {
    // The newline > 0 check keeps index newline - 1 from going negative when the line is empty.
    return when {
        // Line ends with \r\n.
        newline > 0 && this.B(newline - 1) == '\r'.code.toByte() -> {
            // Read everything until \r\n, then skip the \r\n.
            val result = R(newline - 1, Charsets.UTF_8)
            a(2L)
            result
        }

        else -> {
            // Read everything until \n, then skip the \n.
            val result = R(newline, Charsets.UTF_8)
            a(1L)
            result
        }
    }
}
