/*
 * Shared GameResult with no fields of its own, reached through INSTANCE.
 */
package app.bingo.game;

public final class IdleState extends GameResult {
    public static final IdleState INSTANCE = new IdleState();
}
