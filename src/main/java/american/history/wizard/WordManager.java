/*
 * Keeps a static master list of Word entries and stores it in a private file named "words": a
 * version line, the best streak, then one line per word. loadWords reads that file, but it
 * rebuilds the list from a raw resource through loadAndSave when reading fails, the list comes out
 * empty, or the resource's first line differs from the saved version. randomWordList builds a
 * shuffled, filtered view in ordered, and increment steps a wrapping cursor through it. ranChoices
 * picks answer options from that same view. addWord and removeWord change the master list, save it
 * and reshuffle with the "all" filter.
 */
package american.history.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Random;

public class WordManager {
	static ArrayList<Word> words = new ArrayList<Word>();
	/**
	 * Filtered, shuffled view rebuilt by randomWordList; index is the cursor into it and is reset
	 * to 0 on each rebuild.
	 */
	static ArrayList<Word> ordered = new ArrayList<Word>();
	static int index = 0;
	/**
	 * Compared case-insensitively against the raw resource's first line to decide whether saved
	 * progress is kept.
	 */
	static String currVersion = "0";
	
	//Loads word data from save file
		public static void loadWords(Activity game, Resources r, int fileID){
			try{
				InputStream is = game.openFileInput("words");
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String next = "";
				String[] parts;
				words.clear();
				currVersion = br.readLine();
				LayoutManager.bestStreak = Integer.parseInt(br.readLine());
				while((next = br.readLine()) != null){
					parts = next.split(" - ");
					// A definition that holds the separator splits into extra parts. They are
					// joined back into it, and the last six fields are moved up behind it.
					for(int k=2;k<parts.length-6;k++){
						parts[1] += " - "+parts[k];
					}
					// With exactly eight parts the loop does nothing and the copy moves parts 2 to
					// 7 onto themselves; with nine, part 2 is appended to the definition and parts
					// 3 to 8 shift down; fewer than eight throws and reaches the catch.
					System.arraycopy(parts, parts.length-6, parts, 2, 6);
					words.add(new Word(parts[0], parts[1], parts[2]));
					words.get(words.size()-1).category = parts[3];
					words.get(words.size()-1).approxYear = Integer.parseInt(parts[4]);
					boolean starred = false;
					if(parts[5].equalsIgnoreCase("true")){
						starred = true;
					}
					words.get(words.size()-1).starred = starred;
					words.get(words.size()-1).correct = Integer.parseInt(parts[6]);
					words.get(words.size()-1).wrong = Integer.parseInt(parts[7]);
				}
				br.close();
				// checkUpdates also returns false when the resource can't be read, so either case
				// rebuilds the list from the resource alone, dropping the starred flags and scores
				// just parsed.
				if(!checkUpdates(currVersion, r, fileID)){
					loadAndSave(game, r, fileID);
				}
				if(words.size() <= 0){
					loadAndSave(game, r, fileID);
				}
			} catch(Exception e){
				loadAndSave(game, r, fileID);
			}
		}
		
		/**
		 * Inserts before the first entry whose lowercase name compares greater or equal; with
		 * "Adams", "Lincoln" and a new "grant", it lands before "Lincoln", and past every entry if
		 * none qualifies.
		 */
		public static void addWord(Word w, Activity act){
			ArrayList<Word> temp = new ArrayList<Word>();
			for(Word word: words){
				temp.add(word);
			}
			words.clear();
			boolean added = false;
			for(int k=0;k<temp.size();k++){
				if(temp.get(k).name.toLowerCase().compareTo(w.name.toLowerCase()) >= 0 && !added){
					words.add(w);
					added = true;
				}
				words.add(temp.get(k));
			}
			if(!added){
				words.add(w);
			}
			save(act);
			WordManager.randomWordList("all");
		}
		
		/**
		 * Matches by object identity, so only that exact instance is removed; if it isn't present,
		 * the list still gets saved and reshuffled.
		 */
		public static void removeWord(Word w, Activity act){
			for(int k=0;k<words.size();k++){
				if(words.get(k) == w){
					words.remove(k);
					break;
				}
			}
			save(act);
			WordManager.randomWordList("all");
		}
		
		/**
		 * Each pass draws one remaining word at random and removes it from the copy, so after
		 * words.size() passes every word has been drawn once. ordered ends up as a random
		 * permutation of the ones that match the filter. Filters other than "all" and "starred"
		 * are matched against the category.
		 */
		public static void randomWordList(String filter){
			WordManager.index = 0;
			WordManager.ordered = new ArrayList<Word>();
			Random random = new Random();
			int count = 0;
			int chosen;
			ArrayList<Word> temp = new ArrayList<Word>();
			for(int k=0;k<words.size();k++){
				temp.add(words.get(k));
			}
			while(count < words.size()){
				chosen = random.nextInt(temp.size());
				boolean canAdd = false;
				if(filter.equalsIgnoreCase("all")){
					canAdd = true;
				} else if(filter.equalsIgnoreCase("starred") && temp.get(chosen).starred){
					canAdd = true;
				} else if(filter.equalsIgnoreCase(temp.get(chosen).category)){
					canAdd = true;
				}
				if(canAdd){
					ordered.add(temp.get(chosen));
				}
				temp.remove(chosen);
				count++;
			}
		}
		
		/**
		 * Stepping below 0 wraps to the last entry and stepping to size wraps to 0. When ordered
		 * is empty, a placeholder Word that isn't in the list is returned instead.
		 */
		public static Word increment(int direction, LayoutManager man){
			Word word;
			WordManager.index += direction;
			if(WordManager.index < 0){
				WordManager.index = ordered.size()-1;
			} else if(WordManager.index >= ordered.size()){
				WordManager.index = 0;
			}
			if(ordered.size() == 0 && man.currFilter.equalsIgnoreCase("starred")){
				word = new Word("No Words Starred!", "No words in this category were found", "Star a word for it to appear here");
			} else if(ordered.size() == 0){
				word = new Word("No Words Found!", "No words in this category were found", "Words May Enter this Category Later");
			} else{
				man.updateStar(ordered.get(WordManager.index));
				word = ordered.get(WordManager.index);
			}
			return word;
		}
		
		/**
		 * Weights are computed over ordered, not the whole list. count gains one for each of the
		 * first three and last three characters that match, so weight = 1+(count-1)*45, e.g. two
		 * matches give 91. A name shorter than three characters throws and gets weight 1.
		 */
		public static Word[] ranChoices(Word needed){
			Random random = new Random();
			Word[] choices = new Word[4];
			ArrayList<Word> temp = new ArrayList<Word>();
			ArrayList<Integer> weights = new ArrayList<Integer>();
			int totalWeight;
			int sum;
			int count;
			for(Word w: ordered){
				count = 1;
				try{
					for(int k=0;k<3;k++){
						if(needed.name.charAt(k) == w.name.charAt(k)){
							count++;
						}
						if(needed.name.charAt(needed.name.length()-k-1) == w.name.charAt(w.name.length()-k-1)){
							count++;
						}
					}
					totalWeight = 1+(count-1)*45;
					try{
						float year1Y = w.approxYear;
						// A year of -1 is treated as 1850; a difference of 25 years adds
						// (175-25)*3 = 450.
						if(w.approxYear == -1){
							year1Y = 1850;
						}
						if(Math.abs(needed.approxYear-year1Y) <= 175){
							totalWeight += Math.abs(175-Math.abs(needed.approxYear-year1Y))*3;
						}
					} catch(Exception e){
						
					}
					weights.add(totalWeight);
				} catch(Exception e){
					weights.add(1);
				}
				temp.add(w);
			}
			// The correct answer takes a random slot from 0 to 3, and the loop below skips that
			// slot.
			int givenSpot = random.nextInt(4);
			choices[givenSpot] = needed;
			// Keeps only other words of the same category; k is stepped back after a removal so
			// the shifted entry is still checked.
			for(int k=0;k<temp.size();k++){
				if(temp.get(k) != needed && temp.get(k).category.equalsIgnoreCase(needed.category)){
					//Continues through the rest of the process
				} else{
					temp.remove(k);
					weights.remove(k);
					k--;
				}
			}
			sum = 0;
			for(int i : weights){
				sum += i;
			}
			int ranInt;
			for(int k=0;k<4;k++){
				if(choices[k] == needed){
					continue;
				}
		  		// sum is 0 when no same-category candidates remain, and the slot is left null.
		  		if(sum == 0)
		  			continue;
		  		// Roulette pick: the first candidate whose running weight total reaches ranInt is
		  		// taken, then removed with its weight and the sum recomputed, so no word fills two
		  		// slots.
		  		ranInt = random.nextInt(sum);
		  		count = 0;
				for(int k2=0;k2<temp.size();k2++){
					count += weights.get(k2);
					if(count >= ranInt){
						choices[k] = temp.get(k2);
						Log.e("Cat Word: "+needed.category, "Cat Choice: "+choices[k].category);
						temp.remove(k2);
						weights.remove(k2);
						sum = 0;
						for(int i : weights){
							sum += i;
						}
						k2--;
						break;
					}
				}
			}
			return choices;
		}
		
		//Saves word data to save file
		public static void save(Activity game){
			// Writes the same layout loadWords reads. A failure is only logged, and the file may
			// be left partly written.
			BufferedWriter out = null;
			try{
				FileOutputStream dataFileOutput = game.openFileOutput("words", Context.MODE_PRIVATE);
				OutputStreamWriter writer = new OutputStreamWriter(dataFileOutput);
				out = new BufferedWriter(writer);
				out.write(currVersion+"\r\n");
				out.write(LayoutManager.bestStreak+"\r\n");
				for(Word w: words){
					// Fields are joined with " - ". A definition containing that sequence is read
					// back whole, but a name or hint containing it loses a part to the definition.
					out.write(w.name + " - " + w.def + " - " + w.hint + " - " + w.category + " - "+((int)w.approxYear)+" - "+w.starred+" - "+w.correct+" - "+w.wrong+"\r\n");
				}
				out.close();
			} catch(Exception e){
				Log.e("Saving", "The words could not be saved", e);
				try{
					out.close();
				} catch(Exception e2){
				}
			}
		}
		
		public static boolean checkUpdates(String currVersion, Resources r, int fileID){
			String[] parts;
			try{
				// Reads the whole resource byte by byte and compares only its first line,
				// returning false on any exception.
				InputStream is = r.openRawResource(fileID);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				int i = is.read();
				while(i != -1){
					bo.write(i);
					i = is.read();
				}
				is.close();
				parts = bo.toString().split("\\r?\\n");
				Log.e("Checking", parts[0]+" as compared to "+currVersion);
				if(parts[0].equalsIgnoreCase(currVersion)){
					return true;
				} else{
					return false;
				}
			} catch(Exception e){
				
			}
			return false;
		}
		
		public static void loadAndSave(Activity game, Resources r, int fileID){
			String[] parts;
			try{
				InputStream is = r.openRawResource(fileID);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				int i = is.read();
				while(i != -1){
					bo.write(i);
					i = is.read();
				}
				is.close();
				parts = bo.toString().split("\\r?\\n");
				words.clear();
				currVersion = parts[0];
				String[] parts2;
				// Resource lines carry just five fields: name, definition, hint, category and
				// year. A bad line stops the loop before save, leaving the list partly filled.
				for(int k=1;k<parts.length;k++){
					parts2 = parts[k].split(" - ");
					words.add(new Word(parts2[0], parts2[1], parts2[2]));
					words.get(words.size()-1).category = parts2[3];
					words.get(words.size()-1).approxYear = Integer.parseInt(parts2[4]);
				}
				save(game);
			} catch(Exception e){
				
			}
		}
}
