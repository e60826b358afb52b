/*
 * Drives the app inside a Robolectric-built activity and checks each screen by pressing the same
 * touch targets a user would. It checks the main menu, flashcards, quiz, word list, word info, add
 * and remove dialogs, and reloading from the saved "words" file. Touches go straight to the
 * activity's onTouch. Screens are read back as the text one drawn frame recorded, and saved state
 * as the raw file. The fields hold the current activity and its layout manager, and any test that
 * rebuilds the activity must reassign both before pressing anything again.
 */
package american.history.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the app does, driven through the started activity as its users drive it. */
@RunWith(RobolectricTestRunner.class)
public class SatSlayerActivityTest {
	/**
	 * Replaced on every start, so it always refers to the latest built activity; pause, stop,
	 * destroy and recreate act on that one.
	 */
	ActivityController<SatSlayerActivity> controller;
	SatSlayerActivity act;
	/**
	 * Alias of act.man, which the tests read and press through; it goes stale once the activity is
	 * rebuilt.
	 */
	LayoutManager man;

	/**
	 * Runs before each test, so every test begins on a freshly created activity at its main menu.
	 */
	@Before
	public void start() {
		// These counters are static, so without this reset a streak or score left by an earlier
		// test in the same run could carry into the next test's quiz asserts.
		LayoutManager.right = LayoutManager.wrong = LayoutManager.streak = LayoutManager.bestStreak = 0;
		startAgain();
	}

	void startAgain() {
		// setup() takes the activity through create, start and resume, which loads or writes the
		// word file before any test code runs.
		controller = Robolectric.buildActivity(SatSlayerActivity.class).setup();
		act = controller.get();
		man = act.man;
	}

	/**
	 * Replaces the "words" file and then builds a fresh activity, so that activity starts from the
	 * given contents rather than from what the previous start wrote.
	 */
	void startWithSaved(String file) throws Exception {
		// Mode 0 is private mode and overwrites the file that the earlier start in the test's
		// setup already wrote.
		FileOutputStream out = act.openFileOutput("words", 0);
		out.write(file.getBytes());
		out.close();
		startAgain();
	}

	void touch(int action, float x, float y) {
		// Builds an event with zero down and event times and calls the activity's handler
		// directly, without dispatching through the view tree.
		act.onTouch(act.view, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A down followed by an up with no moves in between; a tap is the same gesture with zero
	 * distance.
	 */
	void swipe(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	void tap(float x, float y) {
		swipe(x, x, y);
	}

	void press(List<MyButton> buttons, String action) {
		for (MyButton b : buttons)
			if (b.action.equals(action)) {
				// Touches the button's centre, so the press lands inside it whatever its size.
				tap(b.x + b.width / 2, b.y + b.height / 2);
				return;
			}
		// Fails loudly when the current screen has no button with that action, instead of silently
		// doing nothing.
		throw new AssertionError("no button " + action);
	}

	String saved() throws Exception {
		return new String(Files.readAllBytes(new File(act.getFilesDir(), "words").toPath()));
	}

	String line(Word w) {
		// Rebuilds the first five fields of a saved line. The year is cast to int, so a year
		// stored as -1 is written "-1". The tests append the starred flag and the right and wrong
		// counts after it.
		return w.name + " - " + w.def + " - " + w.hint + " - " + w.category + " - " + (int)w.approxYear + " - ";
	}

	String dialogMessage() {
		// Reads whichever dialog was shown last, so it sees a follow-up dialog once answer() has
		// idled the looper.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the click posted to the main looper, such as showing the next dialog,
		// before the test reads on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Word word(String name) {
		for (Word w : WordManager.words)
			if (w.name.equals(name))
				return w;
		// Null means no word has that name; several tests use this to assert a removal.
		return null;
	}

	/**
	 * Also advances the screen's state, since each draw steps the list's scroll velocity, as the
	 * word-list test relies on.
	 */
	String drawFrame() {
		Canvas c = new Canvas(Bitmap.createBitmap(SatSlayerActivity.width, SatSlayerActivity.height, Bitmap.Config.ARGB_8888));
		man.draw(c);
		String texts = "";
		// The shadow canvas records each drawText call, so the result is every drawn string, one
		// per line, in draw order.
		for (int k = 0; k < shadowOf(c).getTextHistoryCount(); k++)
			texts += shadowOf(c).getDrawnTextEvent(k).text + "\n";
		return texts;
	}

	@Test
	public void startLoadsAndSavesTheBundledWordsAndShowsTheMainMenu() throws Exception {
		assertEquals(31, WordManager.words.size());
		assertEquals(31, WordManager.ordered.size());
		// After the header lines, the first saved word is alphabetically first, since the bundled
		// words are kept in order.
		assertTrue(saved().startsWith("1\r\n0\r\nArticles of Confederation - "));
		assertEquals("main", man.currMenu);
		assertEquals("Flashcards\nQuiz\nWord List\n", drawFrame());
		assertEquals(View.VISIBLE, act.ad.getVisibility());
		// The ad banner must sit in the same parent as the game view.
		assertSame(act.view.getParent(), act.ad.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
	}

	@Test
	public void flashcardsStepWrapAndFlip() {
		press(man.mainButs, "index");
		assertEquals("index", man.currMenu);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
		// Swipes are made at 40% of the screen height, where the test expects them to step cards
		// and taps to flip them.
		float band = SatSlayerActivity.height * 0.4f;
		List<Word> ordered = WordManager.ordered;
		swipe(100, 200, band);
		// A right swipe from the first card wraps back to the last; two left swipes then return to
		// index 0 and then 1.
		assertSame(ordered.get(ordered.size() - 1), man.currWord);
		swipe(200, 100, band);
		assertSame(ordered.get(0), man.currWord);
		swipe(200, 100, band);
		assertSame(ordered.get(1), man.currWord);
		press(man.indexButs, "sticky%hint%hint");
		String card = drawFrame();
		assertTrue(card, card.contains("Term: " + man.currWord.name) && card.contains("Hint: " + man.currWord.hint) && !card.contains("Definition: "));
		tap(100, band);
		card = drawFrame();
		// Tapping the card flips it, so the definition replaces the hint.
		assertTrue(card, card.contains("Definition: ") && !card.contains("Hint: "));
		press(man.indexButs, "sticky%given%definition");
		card = drawFrame();
		assertTrue(card, !card.contains("Term: ") && card.contains("Definition: ") && card.contains("Hint: "));
		press(man.indexButs, "main");
		assertEquals("main", man.currMenu);
	}

	@Test
	public void flashcardFiltersAndStar() throws Exception {
		press(man.mainButs, "index");
		press(man.indexButs, "sticky%filter%starred");
		// With nothing starred, the filter yields a placeholder word rather than an empty deck.
		assertEquals("No Words Starred!", man.currWord.name);
		press(man.indexButs, "sticky%filter%hard");
		assertEquals(10, WordManager.ordered.size());
		for (Word w : WordManager.ordered)
			assertEquals("Hard", w.category);
		Word starred = man.currWord;
		press(man.indexButs, "sticky%star%star");
		assertTrue(starred.starred);
		// Starring is written to the file at once: the line's next field after the year becomes
		// "true".
		assertTrue(saved().contains(line(starred) + "true - "));
		press(man.indexButs, "sticky%filter%starred");
		assertEquals(1, WordManager.ordered.size());
		assertSame(starred, man.currWord);
		press(man.indexButs, "sticky%star%star");
		assertFalse(starred.starred);
		// Unstarring the only starred word while that filter is active drops straight back to the
		// placeholder.
		assertEquals("No Words Starred!", man.currWord.name);
	}

	@Test
	public void quizGradesRightAndWrongAndContinues() throws Exception {
		press(man.mainButs, "quiz");
		assertEquals("quiz", man.currMenu);
		Word asked = man.currWord;
		assertSame(asked, man.choices[man.correctChoice]);
		// Four distinct choices, all from the asked word's category, with the answer at
		// correctChoice.
		assertEquals(4, new HashSet<Word>(Arrays.asList(man.choices)).size());
		for (Word choice : man.choices)
			assertEquals(asked.category, choice.category);
		// Button 4 is expected to be enter; it stays disabled until a choice is selected. Select
		// actions count from 1, hence the +1.
		assertFalse(man.quizButs.get(4).enabled);
		press(man.quizButs, "sticky%select%" + (man.correctChoice + 1));
		assertTrue(man.quizButs.get(4).enabled);
		press(man.quizButs, "enter");
		assertEquals("Correct!", man.quizTitleText);
		assertEquals("green", man.quizButs.get(man.correctChoice).color);
		assertEquals(1, asked.correct);
		assertEquals(1, LayoutManager.streak);
		assertEquals(1, LayoutManager.bestStreak);
		// The second saved line follows the best streak, which is now 1.
		assertTrue(saved().startsWith("1\r\n1\r\n"));
		assertTrue(saved().contains(line(asked) + "false - 1 - 0"));

		press(man.quizButs, "enter");
		assertEquals("Quiz Mode", man.quizTitleText);
		assertNotSame(asked, man.currWord);
		asked = man.currWord;
		// Always a wrong answer: for example, correctChoice 3 gives 0, which is then pressed as
		// "select%1".
		int wrongChoice = (man.correctChoice + 1) % 4;
		press(man.quizButs, "sticky%select%" + (wrongChoice + 1));
		press(man.quizButs, "enter");
		assertEquals("Wrong!", man.quizTitleText);
		assertEquals("red", man.quizButs.get(wrongChoice).color);
		assertEquals("green", man.quizButs.get(man.correctChoice).color);
		assertEquals(1, asked.wrong);
		// A wrong answer resets the streak but leaves the best streak at 1.
		assertEquals(0, LayoutManager.streak);
		assertEquals(1, LayoutManager.bestStreak);
		assertEquals(1, LayoutManager.right);
		assertEquals(1, LayoutManager.wrong);

		int kept = 0;
		// Iterates over a copy, because removeWord changes the list. The test keeps only the first
		// three Easy words: ++kept only runs for Easy words, and the fourth Easy word onward is
		// removed.
		for (Word w : WordManager.words.toArray(new Word[0]))
			if (!w.category.equals("Easy") || ++kept > 3)
				WordManager.removeWord(w, act);
		press(man.quizButs, "main");
		press(man.mainButs, "quiz");
		assertEquals("Quiz Mode", man.quizTitleText);
		assertEquals("none", man.quizButs.get(man.correctChoice).color);
		List<Word> choices = Arrays.asList(man.choices);
		// With only three words left, one choice slot is null and its button shows empty text.
		assertTrue(choices.containsAll(WordManager.words));
		assertEquals("", man.quizButs.get(choices.indexOf(null)).text);
	}

	@Test
	public void wordListScrollsWithinItsBoundsAndOpensAWord() {
		press(man.mainButs, "list");
		assertEquals("list", man.currMenu);
		// The list has one row per word plus three other buttons.
		assertEquals(WordManager.words.size() + 3, man.listButs.size());
		MyButton row = man.listButs.get(3);
		float top = row.y;
		touch(MotionEvent.ACTION_DOWN, 5, 300);
		touch(MotionEvent.ACTION_MOVE, 5, 250);
		assertEquals(-50, man.yDrag, 0);
		// Dragging from y 300 to 250 moves the list and this row up by 50.
		assertEquals(top - 50, row.y, 0);
		touch(MotionEvent.ACTION_MOVE, 5, 400);
		// A move to 400 would drag past the top, and the test expects yDrag to stay at -50.
		assertEquals(-50, man.yDrag, 0);
		touch(MotionEvent.ACTION_UP, 5, 150);
		assertEquals(-75, man.yvelocity, 0);
		drawFrame();
		// The release leaves a velocity of -75, and one frame adds it: -50 + -75 = -125.
		assertEquals(-125, man.yDrag, 0);
		while (man.yvelocity != 0)
			drawFrame();
		// Frames are drawn until the fling stops, and the offset must end within 0 and -maxDrag.
		assertTrue(man.yDrag <= 0 && man.yDrag >= -man.maxDrag);
		assertEquals(top + man.yDrag, row.y, 0);

		int last = WordManager.words.size() - 1;
		press(man.listButs, "sticky%info%" + last);
		assertEquals("info", man.currMenu);
		assertSame(WordManager.words.get(last), man.currWord);
	}

	@Test
	public void wordInfoStarsAndRemovesAWord() throws Exception {
		press(man.mainButs, "list");
		Word shown = word("Federalism");
		press(man.listButs, "sticky%info%" + WordManager.words.indexOf(shown));
		assertSame(shown, man.currWord);
		String screen = drawFrame();
		// Federalism has no year, is Medium and has never been asked, so its percent is 0.0.
		assertTrue(screen, screen.contains("No Year Specified") && screen.contains("Category: Medium") && screen.contains("Percent: 0.0%"));
		press(man.infoButs, "sticky%star%star");
		assertTrue(shown.starred);
		assertTrue(saved().contains(line(shown) + "true - "));
		press(man.infoButs, "removeCheck");
		assertEquals("Are you sure you want to delete " + shown.name + "?", dialogMessage());
		// Cancelling leaves the word in place; the same confirm dialog, still the latest one, is
		// then answered yes.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(WordManager.words.contains(shown));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(WordManager.words.contains(shown));
		assertFalse(saved().contains(shown.name + " - "));
		assertEquals("Word Removed", dialogMessage());
		assertEquals("list", man.currMenu);
		// After a removal the list buttons are rebuilt to match the shorter word list.
		assertEquals(WordManager.words.size() + 3, man.listButs.size());
		press(man.listButs, "sticky%info%5");
		press(man.infoButs, "list");
		assertEquals("list", man.currMenu);
		press(man.listButs, "main");
		assertEquals("main", man.currMenu);
	}

	@Test
	public void addWordNeedsNameAndDefinitionAndKeepsTheOrder() throws Exception {
		press(man.mainButs, "list");
		press(man.listButs, "add");
		View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText)form.findViewById(R.id.word)).setText("Jamestown");
		// A name with no definition is refused, and nothing is added or saved.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error: Please Fill Out Required Fields", dialogMessage());
		assertEquals(31, WordManager.words.size());
		assertFalse(saved().contains("Jamestown"));

		press(man.listButs, "add");
		form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText)form.findViewById(R.id.word)).setText("Jamestown");
		((EditText)form.findViewById(R.id.definition)).setText("The first lasting English settlement in North America");
		((Spinner)form.findViewById(R.id.difficulty)).setSelection(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Jamestown added!", dialogMessage());
		int at = WordManager.words.indexOf(word("Jamestown"));
		// The new word is inserted in alphabetical order rather than appended.
		assertEquals("Gulf of Tonkin Resolution", WordManager.words.get(at - 1).name);
		assertEquals("Kansas-Nebraska Act", WordManager.words.get(at + 1).name);
		assertTrue(saved().contains("Jamestown - The first lasting English settlement in North America - No Hint - Medium - -1 - false - 0 - 0"));
		assertEquals(WordManager.words.size() + 3, man.listButs.size());
	}

	@Test
	public void progressIsReadBackAtTheNextStart() throws Exception {
		press(man.mainButs, "quiz");
		Word asked = man.currWord;
		press(man.quizButs, "sticky%select%" + (man.correctChoice + 1));
		press(man.quizButs, "enter");
		press(man.quizButs, "sticky%star%star");
		// The definition contains the " - " field separator, and the test expects it to be read
		// back whole after a restart.
		WordManager.addWord(new Word("Jamestown", "A settlement - the first lasting one", "Virginia"), act);
		// Removes the first word, or the second if the first is the one just answered, so the
		// answered word's progress survives.
		Word removed = WordManager.words.get(WordManager.words.get(0) == asked ? 1 : 0);
		WordManager.removeWord(removed, act);
		controller.pause().stop().destroy();
		// Zeroed so that the best streak of 1 seen after the restart can only have come from the
		// file.
		LayoutManager.bestStreak = 0;

		startAgain();
		Word again = word(asked.name);
		assertTrue(again.starred);
		assertEquals(1, again.correct);
		assertEquals(1, LayoutManager.bestStreak);
		assertEquals("A settlement - the first lasting one", word("Jamestown").def);
		assertEquals("Virginia", word("Jamestown").hint);
		assertEquals(null, word(removed.name));
	}

	@Test
	public void aNewBundledVersionReplacesTheSavedWords() throws Exception {
		// The saved file's first line is 0, unlike the 1 a fresh start writes. The test expects
		// its words to be dropped for the bundled set while its second line, 4, is kept.
		startWithSaved("0\r\n4\r\nOld Word - Old definition - Old hint - Easy - -1 - true - 3 - 1\r\n");
		assertEquals(null, word("Old Word"));
		assertEquals(31, WordManager.words.size());
		assertTrue(saved().startsWith("1\r\n4\r\n"));
	}

	@Test
	public void rotationRestoresTheMenuThatWasShowing() throws Exception {
		press(man.mainButs, "index");
		for (Word w : WordManager.words)
			w.starred = true;
		WordManager.save(act);
		// Recreating rebuilds the activity, so act and man are fetched again before the test reads
		// them.
		controller.recreate();
		act = controller.get();
		man = act.man;
		assertEquals("index", man.currMenu);
		// The test expects the button at position 7 to come back selected after the activity is
		// rebuilt.
		assertTrue(man.indexButs.get(7).selected);
	}

	@Test
	public void addedWordsKeepTheOrderIgnoringCase() {
		WordManager.addWord(new Word("bill of rights", "A second entry", "No Hint"), act);
		WordManager.addWord(new Word("Zuni Revolt", "A rising of the Zuni people", "No Hint"), act);
		// The order ignores case: "bill of rights" lands at index 1, ahead of "Bill of Rights" and
		// right after the first bundled word.
		assertEquals("bill of rights", WordManager.words.get(1).name);
		assertEquals("Bill of Rights", WordManager.words.get(2).name);
		assertEquals("Zuni Revolt", WordManager.words.get(WordManager.words.size() - 1).name);
		assertEquals(WordManager.words.size(), WordManager.ordered.size());
	}

	@Test
	public void aCategoryWithNoWordsSaysNoneWereFound() {
		for (Word w : WordManager.ordered)
			if (w.category.equals("Easy"))
				WordManager.removeWord(w, act);
		press(man.mainButs, "index");
		press(man.indexButs, "sticky%filter%easy");
		assertEquals("No Words Found!", man.currWord.name);
		swipe(200, 100, SatSlayerActivity.height * 0.4f);
		// An empty category gives a placeholder, and swiping does not move off it.
		assertEquals("No Words Found!", man.currWord.name);
	}

	@Test
	public void anEmptyOrDamagedSaveFileIsReplacedByTheBundledWords() throws Exception {
		// Both a file with only its two header lines and one with a line lacking its fields are
		// replaced by the bundled words.
		for (String file : new String[] {"1\r\n2\r\n", "1\r\n2\r\nA word without its fields\r\n"}) {
			startWithSaved(file);
			assertEquals(31, WordManager.words.size());
			assertTrue(saved().contains("Zimmermann Telegram - "));
		}
	}

	@Test
	public void theQuizDrawsANewOrderAfterItsLastWord() {
		press(man.mainButs, "quiz");
		press(man.quizButs, "sticky%select%1");
		press(man.quizButs, "enter");
		List<Word> before = WordManager.ordered;
		// Puts the quiz on its last word, so the next enter must start a fresh order, whose first
		// word becomes the question.
		WordManager.index = before.size() - 1;
		press(man.quizButs, "enter");
		assertNotSame(before, WordManager.ordered);
		assertSame(WordManager.ordered.get(0), man.currWord);
		assertTrue(man.quizButs.get(0).clickEnabled);
	}
}
