/*
 * Runs the app's five screens (main menu, flashcard card, quiz, word list and word detail), each a
 * list of MyButton picked by the currMenu string. Touches go through testOver to the current
 * screen's buttons, and draw paints only that screen. Button action strings such as "quiz" or
 * "sticky%filter%all" are read by doAction, which switches screens and changes the shared state:
 * currWord, the quiz flags and the static score counters. Word order and the current position come
 * from WordManager, so the quiz, flashcard and info screens all follow WordManager.index.
 */
package american.history.wizard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LayoutManager {
	/**
	 * Backgrounds decoded once and scaled to the screen; linedPaperCulled is tiled vertically by
	 * drawList as the list scrolls.
	 */
	Bitmap linedPaper, linedPaperCulled, indexCard;
	/**
	 * Static, so scores outlive this object; drawQuiz turns right and wrong into a percentage, and
	 * a new or equal bestStreak triggers WordManager.save.
	 */
	public static int right, wrong, streak, bestStreak;
	public Resources res;
	static Typeface script;
	int width, height;
	/**
	 * Selects which button list draw and testOver use: "main", "index", "quiz", "list" or "info".
	 */
	String currMenu = "main";
	ArrayList<MyButton> mainButs = new ArrayList<MyButton>();
	ArrayList<MyButton> indexButs = new ArrayList<MyButton>();
	ArrayList<MyButton> quizButs = new ArrayList<MyButton>();
	ArrayList<MyButton> listButs = new ArrayList<MyButton>();
	ArrayList<MyButton> infoButs = new ArrayList<MyButton>();
	/**
	 * givenWord is the flashcard quiz type (prompt is the term when true). mainScreen is true
	 * while a quiz question awaits an answer and false once it has been graded.
	 */
	boolean givenWord = true, mainScreen = true;
	Word currWord = new Word("Name", "Def", "Hint");
	SatSlayerActivity main;
	/**
	 * correctChoice and selected are 0-based slots in choices and quiz buttons 0-3. maxDrag is how
	 * far the list may scroll up, recomputed by updateList.
	 */
	int correctChoice = 0, selected = 0, maxDrag = 500;
	/**
	 * Total scroll offset applied to the background tiles in drawList.
	 */
	int bshift = 0;
	boolean wordShowing = true;
	String currFilter = "all", quizTitleText = "Quiz Mode";
	boolean hintVisible = false;
	Word[] choices = new Word[4];
	/**
	 * yDrag is the list scroll offset, kept between -maxDrag and 0 by updateY. yvelocity is a
	 * fling speed that drawList decays each frame.
	 */
	float yDrag = 0, yvelocity = 0;
	/**
	 * True while listButs is rebuilt or after a failed list draw; while set, draw skips the list.
	 */
	boolean updatingList = false;

	/**
	 * Builds every fixed button from fractions of wi and he; for example, with wi = 1080 the
	 * Flashcards button starts at x = (int)(1080 * .3176) = 343. List positions matter: quizButs
	 * 0-3 are the answer buttons and 4 is Enter/Continue, and doAction and updateChoices reach
	 * them by index.
	 */
	public LayoutManager(Resources r, int wi, int he, SatSlayerActivity act)
	{
		width = wi;
		height = he;
		script = Typeface.createFromAsset(act.getAssets(), "fonts/attack of the cucumbers.ttf");
		res = r;
		linedPaper = BitmapFactory.decodeResource(r, R.drawable.paper);
		linedPaperCulled = BitmapFactory.decodeResource(r, R.drawable.paperculled);
		linedPaper = Bitmap.createScaledBitmap(linedPaper, SatSlayerActivity.width, SatSlayerActivity.height, true);
		linedPaperCulled = Bitmap.createScaledBitmap(linedPaperCulled, wi, he, true);
		indexCard = BitmapFactory.decodeResource(r, R.drawable.index);
		indexCard = Bitmap.createScaledBitmap(indexCard, SatSlayerActivity.width, SatSlayerActivity.height, true);
		mainButs.add(new MyButton((int)(wi * .1676), (int)(he * .08), (int)(wi * .67), (int)(he * .34), R.drawable.logo, 0, "null"));
		mainButs.add(new MyButton((int)(wi * .3176), (int)(he * .4593), (int)(wi * .37), (int)(he * .0636), "Flashcards", wi / 15, "index"));
		mainButs.add(new MyButton((int)(wi * .41), (int)(he * .58), (int)(wi * .17), (int)(he * .0636), "Quiz", wi / 15, "quiz"));
		mainButs.add(new MyButton((int)(wi * .3059), (int)(he * .686), (int)(wi * .38), (int)(he * .0636), "Word List", wi / 15, "list"));
		indexButs.add(new MyButton((int)(wi * .17), (int)(he * .05), (int)(wi * .06), (int)(he * .1), "All", wi / 30, "sticky%filter%all"));
		// Starts highlighted to match the initial currFilter of "all".
		indexButs.get(0).selected = true; indexButs.get(0).over = true;
		indexButs.add(new MyButton((int)(wi * .235), (int)(he * .05), (int)(wi * .125), (int)(he * .1), "Starred", wi / 30, "sticky%filter%starred"));
		indexButs.add(new MyButton((int)(wi * .41), (int)(he * .05), (int)(wi * .064), (int)(he * .1), "Easy", wi / 30, "sticky%filter%easy"));
		indexButs.add(new MyButton((int)(wi * .52), (int)(he * .05), (int)(wi * .125), (int)(he * .1), "Medium", wi / 30, "sticky%filter%medium"));
		indexButs.add(new MyButton((int)(wi * .67), (int)(he * .05), (int)(wi * .094), (int)(he * .1), "Hard", wi / 30, "sticky%filter%hard"));
		indexButs.add(new MyButton((int)(wi * .26), (int)(he * .65), (int)(wi * .22), (int)(he * .1), "Given Word", wi / 30, "sticky%given%word"));
		// Starts highlighted to match givenWord's initial true.
		indexButs.get(indexButs.size() - 1).selected = true; indexButs.get(indexButs.size() - 1).over = true;
		indexButs.add(new MyButton((int)(wi * .5), (int)(he * .65), (int)(wi * .29), (int)(he * .1), "Given Definition", wi / 30, "sticky%given%definition"));
		indexButs.add(new MyButton((int)(wi * .875), (int)(he * .07), (int)(wi * .125), (int)(he * .2), R.drawable.staroff, R.drawable.staron, "sticky%star%star"));
		indexButs.add(new MyButton((int)(wi * .875), (int)(he * .325), (int)(wi * .125), (int)(he * .25), R.drawable.hintsoff, R.drawable.hintson, "sticky%hint%hint"));
		indexButs.add(new MyButton((int)(wi * .872), (int)(he * .6), (int)(wi * .125), (int)(he * .175), R.drawable.menuoff, R.drawable.menuon, "main"));
		indexButs.add(new MyButton((int)(wi * .05), (int)(he * .05), (int)(wi * .125), (int)(he * .1), "Filter: ", wi / 30, "null"));
		indexButs.add(new MyButton((int)(wi * .04), (int)(he * .65), (int)(wi * .125), (int)(he * .1), "Quiz Type: ", wi / 30, "null"));
		quizButs.add(new MyButton((int)(wi * .3), (int)(he * .33), (int)(wi * .4), (int)(he * .09), "Word 1", wi / 15, "sticky%select%1"));
		quizButs.add(new MyButton((int)(wi * .3), (int)(he * .43), (int)(wi * .4), (int)(he * .09), "Word 2", wi / 15, "sticky%select%2"));
		quizButs.add(new MyButton((int)(wi * .3), (int)(he * .53), (int)(wi * .4), (int)(he * .09), "Word 3", wi / 15, "sticky%select%3"));
		quizButs.add(new MyButton((int)(wi * .3), (int)(he * .63), (int)(wi * .4), (int)(he * .09), "Word 4", wi / 15, "sticky%select%4"));
		// Enter stays disabled until a "select" action picks an answer.
		quizButs.add(new MyButton(wi * .3F, he * .75F, wi * .4F, he * .09F, "Enter", wi / 15, "enter"));
		quizButs.get(4).enabled = false;
		quizButs.get(4).updateX(wi, he);
		quizButs.add(new MyButton((int)(wi * .05), (int)(he * .75), (int)(wi * .22), (int)(he * .12), R.drawable.staroff, R.drawable.staron, "sticky%star%star"));
		quizButs.add(new MyButton((int)(wi * .73), (int)(he * .75), (int)(wi * .22), (int)(he * .12), R.drawable.menuoff, R.drawable.menuon, "main"));
		// Last in quizButs, so it is drawn after the other quiz buttons and under the title text
		// that drawQuiz paints later.
		quizButs.add(new MyButton((int)(wi * .02), (int)(he * .01), (int)(wi * .97), (int)(he * .23), R.drawable.bubblyrect, 0, "null"));
		infoButs.add(new MyButton((int)(wi * .67), (int)(he * .67), (int)(wi * .22), (int)(he * .12), R.drawable.staroff, R.drawable.staron, "sticky%star%star"));
		infoButs.add(new MyButton((int)(wi * .11), (int)(he * .67), (int)(wi * .22), (int)(he * .12), R.drawable.back, R.drawable.backclick, "list"));
		infoButs.add(new MyButton(.382F * wi, he * .68F, wi * .24F, he * .1F, R.drawable.remove, R.drawable.removeclick, "removeCheck"));
		// doAction calls main for ads, dialogs and saving, so it must be set before any action
		// runs.
		main = act;
	}
	
	/**
	 * Asks WordManager for answer choices, writes their names into quiz buttons 0-3, and recenters
	 * each button to its new width. If currWord is not among the choices, correctChoice keeps its
	 * previous value.
	 */
	public void updateChoices()
	{
		choices = WordManager.ranChoices(currWord);
		for(int k = 0; k < choices.length; k++)
		{
			// A slot that ranChoices leaves null shows no word.
			quizButs.get(k).text = choices[k] == null ? "" : choices[k].name;
			quizButs.get(k).updateWidth();
			quizButs.get(k).updateX(width, height);
			// Reference comparison: the right slot is the one holding the same Word object as
			// currWord.
			if(choices[k] == currWord)
				correctChoice = k;
		}
	}
	
	/**
	 * Scrolls the list by n pixels. A step that would leave the range [-maxDrag, 0] is dropped
	 * whole, not clamped: with yDrag = -490, maxDrag = 500 and n = -20, -510 is out of range, so
	 * nothing moves.
	 */
	public void updateY(int n)
	{
		if(yDrag + n > 0 || yDrag + n < -maxDrag)
			n = 0;
		yDrag += n;
		// Starts at 2 so the back and add buttons stay fixed while the title and word rows scroll.
		for(int k = 2; k < listButs.size(); k++)
		{
			MyButton b = listButs.get(k);
			b.y += n;
		}
		bshift += n;
	}
	
	/**
	 * Rebuilds the list buttons from WordManager.words, one row per word, with action
	 * "sticky%info%k" so doAction can look the word up by index.
	 */
	public void updateList()
	{
		// Scrolls back to the top first (this step always passes the range check), so new rows are
		// placed at unscrolled positions and bshift returns to where it started.
		updateY(-(int)yDrag);
		updatingList = true;
		listButs.clear();
		Paint p = new Paint();
		p.setTypeface(LayoutManager.script);
		p.setTextSize(width/15);
		float length;
		float x;
		listButs.add(new MyButton((int)(width * .02), (int)(height * .03), (int)(width * .22), (int)(height * .12), R.drawable.back, R.drawable.backclick, "main"));
		listButs.add(new MyButton((int)(width * .76), (int)(height * .03), (int)(width * .22), (int)(height * .12), R.drawable.add, R.drawable.addclick, "add"));
		length = p.measureText("Word List!");
		x = width/2 - length/2;
		listButs.add(new MyButton(x, .02F * height, .6F*width, .05F*height, "Word List!", width/15, "null")); listButs.get(2).updateWidth();
		p.setTextSize(width/20);
		for(int k = 0; k < WordManager.words.size(); k++)
		{
			Word w = WordManager.words.get(k);
			length = p.measureText(w.name);
			x = width/2 - length/2;
			// Row k sits at 0.04 * (k + 2) * height, so rows 0 and 1 fall below the back, add and
			// title buttons.
			listButs.add(new MyButton(x, (.04F * (k + 2) * height), .6F*width, .03F*height, w.name, width/35, "sticky%info%" + k)); listButs.get(listButs.size() - 1).updateWidth();
			// Lets the last row scroll up to mid-screen: with height 1000 and 30 words, the last
			// row is at 1240, so maxDrag = 1240 + 20 - 500 = 760. With few words maxDrag goes
			// negative and updateY rejects every step; with no words it keeps its old value.
			maxDrag = (int) (.04F * (k + 2) * height + 20) - height/2;
		}
		updatingList = false;
	}
	
	public void doAction(String action)
	{
		// sticky actions have the form "sticky%<kind>%<value>"
		String[] split = action.split("%");
		// Only the main menu asks the activity for an ad with true; every other action passes
		// false.
		if(!action.equalsIgnoreCase("main"))
			main.loadAd(false);
		if(action.equalsIgnoreCase("index"))
		{
			currMenu = "index";
			main.allign("landscape");
		}
		else if(action.equalsIgnoreCase("main"))
		{
			currMenu = "main";
			main.loadAd(true);
			main.allign("portrait");
		}
		else if(action.equalsIgnoreCase("quiz"))
		{
			currMenu = "quiz";
			// A quiz left after grading goes on as Continue does, so no new word is shown as
			// graded.
			if(!mainScreen)
				doAction("enter");
			else
			{
				// A fresh quiz shuffles the full word list and starts from position 0.
				WordManager.randomWordList("all");
				currWord = WordManager.increment(0, this);
				updateChoices();
			}
		}
		else if(action.equalsIgnoreCase("list"))
		{
			currMenu = "list";
			// Clears the highlight left on the word row that opened the info screen.
			releaseAll(true, "info");
		}
		else if(action.equalsIgnoreCase("add"))
		{
			main.addWord();
		}
		else if(action.equalsIgnoreCase("remove"))
		{
			// Reached as the follow-up action of the yes/no dialog opened by "removeCheck".
			WordManager.removeWord(currWord, main);
			updateList();
			currMenu = "list";
			main.confirm("Word Removed");
		}
		else if(action.equalsIgnoreCase("removeCheck"))
		{
			main.yesorno("Are you sure you want to delete " + currWord.name + "?", "remove");
		}
		else if(action.equalsIgnoreCase("enter"))
		{
			updateStar(currWord);
			quizButs.get(4).text = "Continue";
			quizButs.get(4).updateWidth();
			quizButs.get(4).over = false;
			quizButs.get(4).selected = false;
			quizButs.get(4).updateX(width, height);
			if(mainScreen)
			{
				mainScreen = false;
				for(int k = 0; k < 4; k++)
					quizButs.get(k).clickEnabled = false;
				// For example, picking the third button makes selected 2; if correctChoice is also
				// 2, the answer counts as right and streak grows by one.
				if(selected == correctChoice)
				{
					currWord.updateRank(true, main);
					right++;
					streak++;
					quizTitleText = "Correct!";
				}
				else
				{
					currWord.updateRank(false, main);
					wrong++;
					streak = 0;
					quizTitleText = "Wrong!";
					quizButs.get(selected).color = "red";
				}
				// Uses >= so a tie also saves; after a wrong answer with bestStreak still 0,
				// streak 0 triggers a save.
				if(streak >= bestStreak)
				{
					bestStreak = streak;
					WordManager.save(main);
				}
				quizButs.get(correctChoice).color = "green";
			}
			else
			{
				quizTitleText = "Quiz Mode";
				quizButs.get(4).text = "Enter";
				quizButs.get(4).updateWidth();
				quizButs.get(4).updateX(width, height);
				selected = 0;
				currWord = WordManager.increment(1, this);
				// When stepping forward brings WordManager.index back to 0, the list is reshuffled
				// so a new pass starts.
				if(WordManager.index == 0)
				{
					WordManager.randomWordList("all");
					currWord = WordManager.increment(0, this);
				}
				updateChoices();
				mainScreen = true;
				quizButs.get(4).enabled = false;
				for(int k = 0; k < 4; k++)
				{
					quizButs.get(k).color = "none";
					quizButs.get(k).clickEnabled = true;
				}
			}
		}
		else if(split.length > 1)
		{
			// The sticky branches read split[2], so these actions need all three %-separated
			// parts.
			if(split[1].equalsIgnoreCase("filter"))
			{
				// The list is reshuffled only when the filter changes; choosing the same filter
				// again only hides the answer.
				if(!split[2].equalsIgnoreCase(currFilter))
				{
					WordManager.randomWordList(split[2]);
					currFilter = split[2];
					currWord = WordManager.increment(0, this);
				}
				hideAnswer();
			}
			else if(split[1].equalsIgnoreCase("info"))
			{
				currMenu = "info";
				// The value is an index into WordManager.words, matching the row order built by
				// updateList.
				currWord = WordManager.words.get(Integer.parseInt(split[2]));
				// Clears all highlights, then updateStar sets the info screen's star to match this
				// word.
				releaseAll(true, "all");
				updateStar(currWord);
			}
			else if(split[1].equalsIgnoreCase("given"))
			{
				if(split[2].equalsIgnoreCase("word"))
					givenWord = true;
				else if(split[2].equalsIgnoreCase("definition"))
					givenWord = false;
				currWord = WordManager.increment(0, this);
				hideAnswer();
			}
			else if(split[1].equalsIgnoreCase("star"))
			{
				currWord.starred = !currWord.starred;
				// An unstarred word under the "starred" filter leads to the starred list being
				// rebuilt and a new current word taken from it.
				if(!currWord.starred && currFilter.equalsIgnoreCase("starred"))
				{
					WordManager.randomWordList("starred");
					currWord = WordManager.increment(0, this);
					updateStar(currWord);
				}
				WordManager.save(main);
			}
			else if(split[1].equalsIgnoreCase("hint"))
			{
				hintVisible = !hintVisible;
			}
			else if(split[1].equalsIgnoreCase("select"))
			{
				quizButs.get(4).enabled = true;
				// Action values are 1-based ("sticky%select%1" to 4), and selected is 0-based.
				selected = Integer.parseInt(split[2])-1;
			}
		}
	}
	
	/**
	 * Sets the star button of the current screen only (flashcard, quiz or info) to show
	 * word.starred. On any other screen b stays null and nothing changes.
	 */
	public void updateStar(Word word)
	{
		MyButton b = null;
		for(MyButton bu : indexButs)
		{
			if(bu.action.equalsIgnoreCase("sticky%star%star") && currMenu.equalsIgnoreCase("index"))
				b = bu;
		}
		for(MyButton bu : quizButs)
		{
			if(bu.action.equalsIgnoreCase("sticky%star%star") && currMenu.equalsIgnoreCase("quiz"))
				b = bu;
		}
		for(MyButton bu : infoButs)
		{
			if(bu.action.equalsIgnoreCase("sticky%star%star") && currMenu.equalsIgnoreCase("info"))
				b = bu;
		}
		if(word.starred && b!=null)
		{
			b.over = true;
			b.selected = true;
		}
		else if(b!=null)
		{
			b.over = false;
			b.selected = false;
		}
	}
	
	/**
	 * Sets wordShowing equal to givenWord, so the card shows only its prompt side.
	 */
	public void hideAnswer()
	{
		if(givenWord)
			wordShowing = true;
		else if(!givenWord)
			wordShowing = false;
	}
	
	public void draw(Canvas c)
	{
		if(currMenu.equalsIgnoreCase("main"))
			drawMainMenu(c);
		else if(currMenu.equalsIgnoreCase("index"))
			drawIndexCard(c);
		else if(currMenu.equalsIgnoreCase("quiz"))
			drawQuiz(c);
		else if(currMenu.equalsIgnoreCase("list") && !updatingList)
			drawList(c);
		else if(currMenu.equalsIgnoreCase("info"))
			drawInfo(c);
	}
	
	public void drawInfo(Canvas c)
	{
		c.drawARGB(255,255,255,255);
		c.drawBitmap(linedPaper, 0, 0, new Paint());
		for(MyButton b : infoButs)
		{
			b.draw(c, 0);
		}
		Paint p = new Paint();
		p.setTypeface(LayoutManager.script);
		// Starts one above width/10 because the loop subtracts 1 before its first measure. The
		// size then drops one step at a time until the name is under 85% of the width; with width
		// 800, the first size tried is 80.
		float s = width/10 + 1;
		float length, x;
		do
		{
			s-=1;
			p.setTextSize(s);
			length = p.measureText(currWord.name);
			x = width/2 - length/2;
		} while(length >= width*.85F);
		c.drawText(currWord.name, x, height*.1F, p);
		p.setTextSize(width/20);
		length = p.measureText((WordManager.index + 1) + ") " + currWord.def);
		boolean oneLine = true;
		// A definition that fits in 90% of the screen width goes on one line. A longer one is
		// split at the first space at or after its middle character, or at the last character if
		// no space follows.
		if(length < 9*SatSlayerActivity.width/10)
		{
			x = (width - length)/2;
			c.drawText((WordManager.index + 1) + ") " + currWord.def, x, .2F*height, p);
		}
		else
		{
			oneLine = false;
			String or = (WordManager.index + 1) + ") " + currWord.def;
			int index = or.length()/2;
			for(; or.charAt(index) != ' ' && index < or.length()-1; index++);
			int textSize = (int) p.getTextSize();
			// Shrinks the font until the unsplit text measures under 1.5 widths; the second line
			// is drawn 0.3/7 of the height lower, about 43 px when the height is 1000.
			do
			{
				length = p.measureText(or);
				if(length >= 1.5F*width)
				{
					textSize--;
					p.setTextSize(textSize);
				}
			} while(length >= 1.5F*width);
			String p1 = or.substring(0, index);
			String p2 = or.substring(index, or.length());
			float l1 = p.measureText(p1);
			float l2 = p.measureText(p2);
			float x1 = (width - l1)/2;
			float x2 = (width - l2)/2;
			float h = .2F*height;
			float delta = .3F;
			c.drawText(p1, x1, h, p);
			c.drawText(p2, x2, h + delta * height / 7, p);
		}
		p.setTextSize(width/35);
		int textSize = (int) p.getTextSize();
		do
		{
			length = p.measureText("Hint: " + currWord.hint);
			if(length >= 0.9F*width)
			{
				textSize--;
				p.setTextSize(textSize);
			}
		} while(length >= .9F*width);
		x = width/2 - length/2;
		// The hint moves down a little when the definition used two lines.
		if(oneLine)
			c.drawText("Hint: " + currWord.hint, x, .275F*height, p);
		else
			c.drawText("Hint: " + currWord.hint, x, .292F*height, p);
		String y = "Approximate Year: " + (int)currWord.approxYear;
		// An approxYear of -1 is shown as "No Year Specified".
		if(y.equalsIgnoreCase("Approximate Year: -1"))
			y = "No Year Specified";
		length = p.measureText(y);
		x = width/2 - length/2;
		c.drawText(y, x, .35F*height, p);
		p.setTextSize(width/20);
		length = p.measureText("Correct: " + currWord.correct);
		x = width/2 - length/2;
		c.drawText("Correct: " + currWord.correct, x, .42F*height, p);
		length = p.measureText("Incorrect: " + currWord.wrong);
		x = width/2 - length/2;
		c.drawText("Incorrect: " + currWord.wrong, x, .49F*height, p);
		double percent = 0;
		// The guard avoids dividing by zero for an unseen word. Otherwise, for example, 3 correct
		// and 1 wrong gives 75.0, since the format keeps one decimal.
		if(currWord.wrong + currWord.correct != 0)
		{
			double tot = currWord.wrong + currWord.correct;
			percent = ((double)currWord.correct)/tot * 100;
		}
		DecimalFormat oneDig = new DecimalFormat("#,##0.0");
		String text = "Percent: " + oneDig.format(percent) + "%";
		length = p.measureText(text);
		x = width/2 - length/2;
		c.drawText(text, x, .56F*height, p);
		length = p.measureText("Category: " + currWord.category);
		x = width/2 - length/2;
		c.drawText("Category: " + currWord.category, x, .63F*height, p);
	}
	
	public void drawList(Canvas c)
	{
		c.drawARGB(255,255,255,255);
		float y;
		// Enough background tiles to cover the scrollable height; with maxDrag 760 and height
		// 1000, integer division gives 0 + 3 = 3.
		int numNeeded = maxDrag/height + 3;
		// A fling runs only after the finger is lifted. Each frame scrolls by the speed, then cuts
		// it by a tenth (20, 18, 16.2 ...), and it stops once its size is 1 or less.
		if(yvelocity != 0 && !SatSlayerActivity.heldDown)
		{
			updateY((int) yvelocity);
			if(yvelocity > 0)
			{
				yvelocity -= yvelocity/10;
				if(yvelocity < 0)
					yvelocity = 0;
			}
			if(yvelocity < 0)
			{
				yvelocity += Math.abs(yvelocity/10);
				if(yvelocity > 0)
					yvelocity = 0;
			}
		}
		if(Math.abs(yvelocity) <= 1)
			yvelocity = 0;
		for(int k = 0; k < numNeeded; k++)
		{
			y = k * height + bshift;
			c.drawBitmap(linedPaperCulled, 0, y, new Paint());
		}
		try
		{
			for(MyButton button : listButs)
				button.draw(c, .5F);
		} catch(Exception e)
		{
			// If drawing a button throws, the list stays hidden until the next updateList clears
			// this flag.
			updatingList = true;
		}
	}
	
	protected void drawQuiz(Canvas c)
	{
		c.drawARGB(255,255,255,255);
		c.drawBitmap(linedPaper, 0, 0, new Paint());
		for(MyButton b : quizButs)
		{
			b.draw(c, .65F);
		}
		Paint p = new Paint();
		p.setTypeface(LayoutManager.script);
		p.setTextSize(width/10);
		float length = p.measureText(quizTitleText);
		float x = width/2 - length/2;
		// The title turns red or green only after grading, when doAction has set it to "Wrong!" or
		// "Correct!".
		if(quizTitleText.equalsIgnoreCase("wrong!"))
			p.setColor(Color.RED);
		else if(quizTitleText.equalsIgnoreCase("correct!"))
			p.setColor(Color.GREEN);
		c.drawText(quizTitleText, x, .09F*height, p);
		p.setColor(Color.BLACK);
		p.setTextSize(width/30);
		int textSize = (int) p.getTextSize();
		// Before grading this line shows the prompt; after grading it shows the word's hint,
		// shrunk to under 90% of the width.
		if(!mainScreen)
		{
			do
			{
				length = p.measureText("Hint: " + currWord.hint);
				if(length >= 0.9*width)
				{
					textSize--;
					p.setTextSize(textSize);
				}
			} while(length >= .9F*width);
			x = width/2 - length/2;
			c.drawText("Hint: " + currWord.hint, x, .15F*height, p);
		}
		else
		{
			length = p.measureText("Choose the Correct Word!");
			x = width/2 - length/2;
			c.drawText("Choose the Correct Word!", x, .15F*height, p);
		}
		p.setTextSize(width/30);
		double percent = 0;
		if(wrong + right != 0)
		{
			double tot = wrong + right;
			percent = ((double)right)/tot * 100;
		}
		DecimalFormat oneDig = new DecimalFormat("#,##0.0");
		String text = "Correct: " + oneDig.format(percent) + "%    Streak: " + streak + "   Best Streak: " + bestStreak;
		length = p.measureText(text);
		x = width/2 - length/2;
		c.drawText(text, x, .2F*height, p);
		p.setTextSize(SatSlayerActivity.width/20);
		length = p.measureText((WordManager.index + 1) + ") " + currWord.def);
		float y;
		if(length < 9*SatSlayerActivity.width/10)
		{
			x = (width - length)/2;
			y = 2F * height/7;
			c.drawText((WordManager.index + 1) + ") " + currWord.def, x, y, p);
		}
		else
		{
			// Same two-line split as in drawInfo, with the first line at 2/7 of the height.
			String or = (WordManager.index + 1) + ") " + currWord.def;
			int index = or.length()/2;
			for(; or.charAt(index) != ' ' && index < or.length()-1; index++);
			String p1 = or.substring(0, index);
			String p2 = or.substring(index, or.length());
			int textSize1 = (int) p.getTextSize();
			do
			{
				length = p.measureText(or);
				if(length >= 1.5F*width)
				{
					textSize1--;
					p.setTextSize(textSize1);
				}
			} while(length >= 1.5F*width);
			float l1 = p.measureText(p1);
			float l2 = p.measureText(p2);
			float x1 = (width - l1)/2;
			float x2 = (width - l2)/2;
			float h = 2F*height/7;
			float delta = .3F;
			c.drawText(p1, x1, h, p);
			c.drawText(p2, x2, h + delta * height / 7, p);
		}
	}
	
	protected void drawMainMenu(Canvas c)
	{
		c.drawARGB(255,255,255,255);
		c.drawBitmap(linedPaper, 0, 0, new Paint());
		for(MyButton b : mainButs)
		{
			b.draw(c, 0);
		}
	}
	
	/**
	 * Draws the flashcard. When givenWord is true the term sits at 2/7 of the height and the
	 * definition at 3/7; otherwise the two swap places.
	 */
	protected void drawIndexCard(Canvas c)
	{
		Paint p = new Paint();
		c.drawARGB(255,255,255,255);
		c.drawBitmap(indexCard, 0, 0, p);
		p.setTextSize((float) (SatSlayerActivity.width/26.66));
		p.setTypeface(LayoutManager.script);
		if(givenWord || wordShowing)
		{
			float length = p.measureText("Term: " + currWord.name);
			// Centers text within the left 12/13 of the width, to the left of the star, hint and
			// menu buttons.
			float x = (SatSlayerActivity.width*12/13 - length)/2;
			int h = height*2/7;
			if(!givenWord) 
				h = height*3/7;
			c.drawText("Term: " + currWord.name, x, h, p);
		}
		for(MyButton b : indexButs)
		{
			b.draw(c, 0);
		}
		// The definition shows when it is the prompt (not givenWord) or once the word side is no
		// longer marked as the only side showing.
		if(!wordShowing || !givenWord)
		{
			p.setTextSize(SatSlayerActivity.width/40);
			float length = p.measureText("Definition: " + currWord.def);
			if(length < 9*SatSlayerActivity.width/10)
			{
				float x = (SatSlayerActivity.width*12/13 - length)/2;
				int h = height*3/7;
				if(!givenWord) 
					h = height*2/7; 
				c.drawText("Definition: " + currWord.def, x, h, p);
			}
			else
			{
				String or = "Definition: " + currWord.def;
				int index = or.length()/2;
				for(; or.charAt(index) != ' ' && index < or.length()-1; index++);
				int textSize = (int) p.getTextSize();
				do
				{
					length = p.measureText(or);
					if(length >= 1.5F*width)
					{
						textSize--;
						p.setTextSize(textSize);
					}
				} while(length >= 1.5F*width);
				String p1 = or.substring(0, index);
				String p2 = or.substring(index, or.length());
				float l1 = p.measureText(p1);
				float l2 = p.measureText(p2);
				float x1 = (SatSlayerActivity.width*12/13 - l1)/2;
				float x2 = (SatSlayerActivity.width*12/13 - l2)/2;
				float h = 2.8F*height/7;
				// A split definition starts at 2.8/7 of the height with a 0.7/7 line gap, or
				// higher, at 1.64/7 with a 0.5/7 gap, when it is the prompt.
				float delta = .7F;
				if(!givenWord)
				{
					delta = .5F;
					h = 1.64F*height/7;
				}
				c.drawText(p1, x1, h, p);
				c.drawText(p2, x2, h + delta * height / 7, p);
			}
		}
		// The hint shows only while wordShowing equals givenWord, the prompt-only state that
		// hideAnswer sets, and only when the hint toggle is on.
		if((givenWord && wordShowing) || (!givenWord && !wordShowing))
		{
			if(hintVisible)
			{
				p.setTextSize(SatSlayerActivity.width/60);
				int textSize = (int) p.getTextSize();
				float length;
				do
				{
					length = p.measureText("Hint: " + currWord.hint);
					if(length >= 0.9F*width)
					{
						textSize--;
						p.setTextSize(textSize);
					}
				} while(length >= .9F*width);
				float x = (SatSlayerActivity.width*12/13 - length)/2;
				c.drawText("Hint: " + currWord.hint, x, 4.3F*height/7, p);
			}
		}
	}
	
	/**
	 * Sends a touch to the current screen's buttons only. The list ignores touches while a fling
	 * is still moving.
	 */
	public void testOver(float x, float y, boolean click)
	{
		if(currMenu.equalsIgnoreCase("main"))
			for(MyButton b : mainButs)
				b.testOver(x, y, click);
		else if(currMenu.equalsIgnoreCase("index"))
		{
			for(MyButton b : indexButs)
				b.testOver(x, y, click);
		}
		else if(currMenu.equalsIgnoreCase("quiz"))
		{
			for(MyButton b : quizButs)
				b.testOver(x, y, click);
		}
		else if(currMenu.equalsIgnoreCase("list") && yvelocity == 0)
		{
			for(MyButton b : listButs)
				b.testOver(x, y, click);
		}
		else if(currMenu.equalsIgnoreCase("info"))
		{
			for(MyButton b : infoButs)
				b.testOver(x, y, click);
		}
	}
	
	/**
	 * With type "all", releases every button on every screen; main menu buttons are released only
	 * in that case. Otherwise it releases just the buttons whose action's second %-field matches
	 * type; for example, "info" matches "sticky%info%3".
	 */
	public void releaseAll(boolean selectedToo, String type)
	{
		for(MyButton b : mainButs)
		{
			if(type.equalsIgnoreCase("all"))
				b.release(selectedToo);
		}
		for(MyButton b : indexButs)
		{
			if(type.equalsIgnoreCase("all") || (b.action.split("%").length > 1 && b.action.split("%")[1].equalsIgnoreCase(type)))
				b.release(selectedToo);
		}
		for(MyButton b : quizButs)
		{
			if(type.equalsIgnoreCase("all") || (b.action.split("%").length > 1 && b.action.split("%")[1].equalsIgnoreCase(type)))
				b.release(selectedToo);
		}
		for(MyButton b : listButs)
		{
			if(type.equalsIgnoreCase("all") || (b.action.split("%").length > 1 && b.action.split("%")[1].equalsIgnoreCase(type)))
				b.release(selectedToo);
		}
		for(MyButton b : infoButs)
		{
			if(type.equalsIgnoreCase("all") || (b.action.split("%").length > 1 && b.action.split("%")[1].equalsIgnoreCase(type)))
				b.release(selectedToo);
		}
	}
}
