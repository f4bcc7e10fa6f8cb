/*
 * GameResult without fields whose instances all compare equal, with a fixed hash and a fixed text
 * carrying a no-winners message.
 */
package app.bingo.game;

public final class NoWinners extends GameResult {
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof NoWinners)) {
                return false;
            }
            ((NoWinners) o).getClass();
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Constant, so it agrees with equals, which treats every NoWinners as equal.
        return 1119432186;
    }

    @Override
    public final String toString() {
        return "NoWinners(message=A\u00fan no hay ganadores.)";
    }
}
