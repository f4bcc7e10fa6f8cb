/*
 * Runs the live game screen under Robolectric against a store seeded with a profile, the active
 * game id, card 7 and one paid reservation for it, then steers it by rewriting documents. Each
 * test changes the game state or a claim's status, spins the main looper through waitFor until the
 * screen reacts, and checks views, toasts, dialogs or the reward_claims collection. setUp must
 * finish (reset, sign-in, seeding) before a test builds the screen. A test that builds one stores
 * its controller in the field so tearDown can take it to destroy.
 */
package com.draridor.bingowin.ui.game;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The live game screen as the main menu opens it, for a signed-in player with one paid
 * card. The game's server is played by the game-state document written into the store, the
 * reward backend by the claim documents turned processed or rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class BingoGameActivityTest {

    /**
     * The signed-in account, and also the id of its profile and loyalty-points documents.
     */
    private static final String EMAIL = "ana@example.com";
    /**
     * The profile's phone; the reservations, winner entries, winner display and reactions carry
     * the same value, which is how they are tied to this player.
     */
    private static final String PHONE = "+584120000001";
    /**
     * Game-state document that setState overwrites whole and that some tests change field by field
     * with update.
     */
    private static final String STATE = "artifacts/bingo-win-draridor/public/bingo/gameState/live";
    // Card 7: first row 1, 16, 31, 46, 61; the other cells lie outside the balls the tests call
    private static final long[] ROW = {1, 16, 31, 46, 61};
    private Application app;
    private FirebaseFirestore db;
    /**
     * Set by open() or by a test that builds the screen itself; stays null if a test never builds
     * one, which tearDown checks.
     */
    private ActivityController<BingoGameActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Sends Android log output to standard out so it shows in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppHost.start();
        // Called before getInstance and before every seed write below.
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        AppHost.signIn(EMAIL, "Ana");
        db.collection("user_profiles").document(EMAIL).set(map("userName", "Ana", "userPhone", PHONE));
        // activeGameId "noche" matches the gameId of the reservations, so the paid card counts for
        // this game.
        db.collection("app_config").document("game_context").set(map("activeGameId", "noche"));
        Map<String, Object> card = new HashMap<>();
        String[] cols = {"B", "I", "N", "G", "O"};
        // Keys are column letter plus row number, B1 to O5. Rows after the first get col*15+2+row,
        // so column B holds 3 to 6, I 18 to 21, N 33 to 36, G 48 to 51 and O 63 to 66 (for example
        // O5 = 4*15+2+4 = 66).
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                card.put(cols[col] + (row + 1), row == 0 ? ROW[col] : (long) (col * 15 + 2 + row));
            }
        }
        // Document id carton_7 is the id the cards adapter reports in its confirmed and loading
        // sets.
        db.collection("cartones").document("carton_7").set(card);
        // A paid reservation of card number 7 for game "noche", matched to the player by
        // userPhone.
        db.document("artifacts/bingo-win-draridor/users/u1/reservations/r1").set(map(
                "userPhone", PHONE, "paymentStatus", "paid", "gameId", "noche",
                "timestamp", new Timestamp(new Date()),
                "reservedItems", list(map("number", 7L))));
        // Only 70 is called at start, and 70 is not on card 7.
        setState(list(70L), 70L);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * A mutable list, so a test can append to it (the pavosa test builds its ball list this way).
     */
    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * set replaces the whole document, so a field not listed here is dropped. recentNumbers
     * mirrors calledNumbers, and the pattern is a horizontal line.
     */
    private void setState(List<Object> called, long current) {
        db.document(STATE).set(map("calledNumbers", called, "currentNumber", current,
                "recentNumbers", called, "gameStatus", "PLAYING", "isPaused", false, "gameActive", true,
                "currentRound", 1L, "totalRounds", 3L, "activePattern", "linea_horizontal",
                "lastBallTimestamp", new Timestamp(new Date())));
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // A 20-second wall-clock cap; the looper's clock is separate and moves 100 ms per round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                // A short real sleep between rounds gives other threads time to deliver results
                // before the condition is checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private BingoGameActivity open() {
        controller = Robolectric.buildActivity(BingoGameActivity.class, new Intent(app, BingoGameActivity.class)).setup();
        BingoGameActivity activity = controller.get();
        // The screen counts as open once the loading overlay is gone and the adapter holds exactly
        // the one card from setUp.
        waitFor(() -> activity.getOverlayLoading().getVisibility() == View.GONE && activity.getCardsAdapter().getItemCount() == 1);
        return activity;
    }

    private View cardView(BingoGameActivity activity) {
        RecyclerView rv = activity.getRvUserBingoCards();
        // A RecyclerView creates no children until it is measured and laid out, so without this
        // step getChildAt(0) would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0).findViewById(R.id.card_canvas);
    }

    private RecyclerView replay(BingoGameActivity activity) {
        // Keeps the dialog that was current before the request, so the wait below spots a newly
        // built replay dialog and not an earlier one.
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Asks for the replay of round 1 through the same handler the screen's cards use.
        new app.bingo.game.BingoActionHandler(activity, 0).invoke(new app.bingo.game.ReplayRequestEvent(1));
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before);
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rvCards);
    }

    private DocumentSnapshot claim() {
        // Tests expect at most one claim; the first document is returned, or null while none
        // exists.
        List<DocumentSnapshot> docs = db.collection("reward_claims").get().getResult().getDocuments();
        return docs.isEmpty() ? null : docs.get(0);
    }

    @Test
    public void loadsCardsAnnouncesEachBallAndSetsColumns() {
        BingoGameActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.llCardsEmptyState).getVisibility());
        // The ball shown at open is the 70 from setUp.
        assertEquals(70L, ((BingoBallView) activity.findViewById(R.id.ballCurrent)).getNumber());

        // The server draws 16: the ball view announces it and the board overlay shows it called
        setState(list(70L, 16L), 16L);
        // Waits for both the new number and the end of its animation before counting the recent
        // balls.
        waitFor(() -> ((BingoBallView) activity.findViewById(R.id.ballCurrent)).getNumber() == 16L && !activity.isNumberAnimating());
        // The recent strip holds 70 and 16.
        assertEquals(2, activity.getLlRecentNumbers().getChildCount());
        activity.getBtnToggleBoard().performClick();
        assertEquals(View.VISIBLE, activity.getOverlayBingoBoard().getVisibility());

        // The columns menu opens first; choosing three sets the grid's span count to 3.
        activity.findViewById(R.id.btnColumns).performClick();
        activity.findViewById(R.id.btnColThree).performClick();
        assertEquals(3, ((GridLayoutManager) activity.getRvUserBingoCards().getLayoutManager()).getSpanCount());
    }

    @Test
    public void oneLeftClaimTurnsProcessed() {
        // The state is written before open, so the card loads already holding 1, 16, 31 and 46 of
        // its first row, with 61 missing.
        setState(list(1L, 16L, 31L, 46L), 46L);
        BingoGameActivity activity = open();
        View card = cardView(activity);
        // Four of the first row's five Long cells are called: the card is one number away
        assertTrue(card.isClickable());
        card.performClick();
        waitFor(() -> claim() != null);
        DocumentSnapshot pending = claim();
        assertEquals("pending", pending.getString("status"));
        assertEquals("one_left", pending.getString("claimType"));
        // The claim names the card by number "7", while the adapter's sets use the document id
        // "carton_7".
        assertEquals("7", pending.getString("cardId"));

        // Once the claim is processed with points, the card's document id joins the confirmed set
        // and the one-left toast shows.
        pending.getReference().update(map("status", "processed", "pointsAwarded", 5L));
        waitFor(() -> activity.getCardsAdapter().getConfirmedCards().contains("carton_7"));
        assertEquals("¡Casi Bingo!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void rejectedClaimShowsReasonAndFreesTheCard() {
        setState(list(1L, 16L, 31L, 46L), 46L);
        BingoGameActivity activity = open();
        cardView(activity).performClick();
        waitFor(() -> claim() != null);
        claim().getReference().update(map("status", "rejected", "reason", "Fuera de tiempo"));
        // Leaving the loading set marks the claim's end; the card is not confirmed, so it can be
        // claimed again.
        waitFor(() -> !activity.getCardsAdapter().getLoadingCards().contains("carton_7"));
        assertEquals("Fuera de tiempo", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(activity.getCardsAdapter().getConfirmedCards().contains("carton_7"));
    }

    @Test
    public void starAppearsForTwoCardsAndATapFilesTheClaim() {
        // A second card with a single cell and its own paid reservation, so two cards load.
        db.collection("cartones").document("carton_8").set(map("B1", 2L));
        db.document("artifacts/bingo-win-draridor/users/u1/reservations/r2").set(map(
                "userPhone", PHONE, "paymentStatus", "paid", "gameId", "noche",
                "timestamp", new Timestamp(new Date()), "reservedItems", list(map("number", 8L))));
        // open() is not used here because it waits for exactly one card.
        controller = Robolectric.buildActivity(BingoGameActivity.class, new Intent(app, BingoGameActivity.class)).setup();
        BingoGameActivity activity = controller.get();
        waitFor(() -> activity.getOverlayLoading().getVisibility() == View.GONE && activity.getCardsAdapter().getItemCount() == 2);
        android.widget.FrameLayout root = activity.findViewById(R.id.game_layout);
        // The star is the 70 dp view the loop adds; it is tapped while it flies
        View[] star = new View[1];
        List<String> badges = new ArrayList<>();
        root.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The first child exactly 70 dp wide is taken as the star. The click is posted
                // instead of run inside this callback, so it runs after the view is attached.
                // Other TextViews added are kept as badge texts.
                if (star[0] == null && child.getLayoutParams().width == activity.dpToPx(70)) {
                    star[0] = child;
                    new android.os.Handler(Looper.getMainLooper()).post(child::performClick);
                } else if (child instanceof TextView) {
                    badges.add(((TextView) child).getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 3.5 % a 5 s tick: 400 ticks leave a star out with a chance below one in a million
        for (int tick = 0; tick < 400 && star[0] == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertNotNull(star[0]);
        waitFor(() -> claim() != null);
        assertEquals("catch_star", claim().getString("claimType"));
        assertEquals("pending", claim().getString("status"));
        // A processed catch with 1 point shows a "+1" badge.
        claim().getReference().update(map("status", "processed", "pointsAwarded", 1L));
        waitFor(() -> badges.contains("+1"));
    }

    @Test
    public void wonCardOffersNoClaimAndPavosaNeedsTwelveBallsOffTheCard() {
        // 61 completes the first row, so card 7 has won under the horizontal-line pattern.
        setState(list(1L, 16L, 31L, 46L, 61L), 61L);
        BingoGameActivity activity = open();
        // The whole first row is called: a won card, nothing left to claim
        assertFalse(cardView(activity).isClickable());

        // Twelve balls, 7 to 15 and 22 to 24, none of them among card 7's cells. Because setState
        // replaces the called list, the first row is no longer called.
        List<Object> off = list();
        for (long n = 7; n <= 15; n++) off.add(n);
        for (long n = 22; n <= 24; n++) off.add(n);
        setState(off, 24L);
        // cardView lays the list out again on each check, so the card's clickability is re-read
        // after the new state binds.
        waitFor(() -> cardView(activity).isClickable());
        cardView(activity).performClick();
        waitFor(() -> claim() != null);
        assertEquals("pavosa", claim().getString("claimType"));
    }

    @Test
    public void gameOverOffersTheDaysWinnerTheRewardOptions() {
        // The day's winner for round 1 has this player's phone.
        db.collection("daily_winners").document("live").set(map("winners", list(map("round", 1L, "user_phone", PHONE))));
        // update keeps the PLAYING fields from setUp and changes only the status to game over.
        db.document(STATE).update(map("gameStatus", "GAME_OVER"));
        BingoGameActivity activity = open();
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // No payment method on the profile: the button to add one shows
        assertEquals(View.VISIBLE, options.findViewById(R.id.btnMisRetiros).getVisibility());
        assertEquals(View.VISIBLE, activity.getOverlayOnDemandWinners().getVisibility());
    }

    @Test
    public void modalitiesThatFailToLoadCloseTheirDialog() {
        // order is a string here; with a number (as in the later test) the same modality loads.
        db.collection("modalidad_live").document("a").set(map("order", "primera", "patternId", "linea_horizontal"));
        BingoGameActivity activity = open();
        activity.findViewById(R.id.btnModalities).performClick();
        // The dialog that just opened is captured, so the wait watches that dialog close.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Error al cargar modalidades.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void winnersReplayModalitiesReactionsAndPoints() {
        // A 40-point balance, shown once the screen reads it.
        db.collection("loyalty_points").document(EMAIL).set(map("balance", 40L));
        // As the sign-in stores it: the device's phone, which the winner animation compares
        app.getSharedPreferences("MyCardViewerPrefs", 0).edit().putString("user_phone_number", PHONE).commit();
        BingoGameActivity activity = open();
        waitFor(() -> "40".equals(activity.getTvUserPointsBalance().getText().toString()));

        // A winner arrives after the screen opened: the badge counts it, the list shows it
        db.collection("daily_winners").document("live").set(map("winners", list(map("round", 1L,
                "user_name", "Luis", "card_number", "9", "user_phone", "+584140000002", "modality_id", "linea_horizontal"))));
        waitFor(() -> activity.getWinnersCount() == 1);
        activity.findViewById(R.id.btnOpenWinners).performClick();
        waitFor(() -> activity.getChosenGameWinners().size() == 1);
        assertEquals(View.VISIBLE, activity.getOverlayOnDemandWinners().getVisibility());
        assertEquals(View.VISIBLE, activity.getWinnerListCanvas().getVisibility());

        // The server's bingo reaches every device: the congratulation shows the winner, whose
        // device also shows the extra points (a badge that rises and goes)
        List<String> badges = new ArrayList<>();
        ((android.view.ViewGroup) activity.findViewById(R.id.game_layout)).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) badges.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The winner display carries this device's phone and 5 extra points, so a "+5" badge is
        // expected on top of the congratulation.
        db.document(STATE).update(map("gameStatus", "SHOW_WINNERS", "lastBingoTimestamp", new Timestamp(new Date()),
                "winnerDisplay", map("userName", "Ana", "cardNumber", "7", "userPhone", PHONE, "extraPointsAwarded", 5L)));
        waitFor(() -> badges.contains("+5"));
        waitFor(() -> activity.getOverlayCongratulations().getVisibility() == View.VISIBLE);

        // Replay of round 1 with the player's own card: its one-left prize is claimed there
        db.collection("round_history").document("1").set(map("finalCalledNumbers", list(1L, 16L, 31L, 46L), "patternId", "linea_horizontal"));
        RecyclerView replay = replay(activity);
        // The replay lists only the player's own card.
        assertEquals(1, replay.getAdapter().getItemCount());
        replay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        replay.layout(0, 0, 1080, 1920);
        replay.getChildAt(0).findViewById(R.id.card_canvas).performClick();
        waitFor(() -> claim() != null);
        // The claim records the round of the replay it came from.
        assertEquals(1L, (long) claim().getLong("round"));
        claim().getReference().update(map("status", "processed", "pointsAwarded", 5L));
        // The replay adapter uses the card number "7", not the document id.
        waitFor(() -> ((app.bingo.game.BingoCardAdapter) replay.getAdapter()).getConfirmedCards().contains("7"));
        // Replayed again, the round's processed claim shows the card claimed
        assertTrue(((app.bingo.game.BingoCardAdapter) replay(activity).getAdapter()).getConfirmedCards().contains("7"));

        // Modalities dialog lists today's rounds
        db.collection("modalidad_live").document("a").set(map("order", 1L, "patternId", "linea_horizontal"));
        activity.findViewById(R.id.btnModalities).performClick();
        waitFor(() -> {
            RecyclerView rv = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rvDialogAvailableCards);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
        });

        // Tapping heart writes a reaction with its type and the player's phone; it is read right
        // away with no wait.
        activity.findViewById(R.id.btnReactions).performClick();
        activity.findViewById(R.id.btnReactHeart).performClick();
        DocumentSnapshot reaction = db.collection("live_reactions").get().getResult().getDocuments().get(0);
        assertEquals("heart", reaction.getString("type"));
        assertEquals(PHONE, reaction.getString("userPhone"));
        assertNotNull(activity.findViewById(R.id.game_layout));
    }

    /** Once the game has loaded, the loading card's endless pulse and rotation are cancelled. */
    @Test
    public void loadingCardAnimationIsCancelledOnceLoaded() {
        // Not open(): Robolectric's idling drives animator frames until every animator ends (an
        // endless one is cut to two rounds), so only a listener tells a cancel from a natural end
        controller = Robolectric.buildActivity(BingoGameActivity.class, new Intent(app, BingoGameActivity.class)).create();
        BingoGameActivity activity = controller.get();
        boolean[] cancelled = {false};
        activity.getCurrentAnimatorSet().addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled[0] = true;
            }
        });
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> activity.getOverlayLoading().getVisibility() == View.GONE && activity.getCardsAdapter().getItemCount() == 1);
        // The flag is set only by a cancel, never by a natural end.
        assertTrue(cancelled[0]);
    }
}
