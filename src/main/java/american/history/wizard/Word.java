/*
 * Holds one vocabulary entry: its name, definition, hint, category, approximate year, a star flag,
 * and counts of right and wrong answers. updateRank bumps one of those counts and then saves every
 * word through WordManager.
 */
package american.history.wizard;

import android.app.Activity;

public class Word{
	String name = "Eternal";
	String def = "without end; infinite";
	int correct = 0;
	int wrong = 0;
	boolean starred = false;
	String hint = "this word is too easy for a hint :P";
	String category = "";
	float approxYear = -1;
	
	public Word(String name, String def, String hint){
		this.name = name;
		this.def = def;
		this.hint = hint;
	}
	
	public String toString(){
		return name + " - " + def;
	}
	
	/**
	 * Counts one answer and saves all words.
	 */
	public void updateRank(boolean correct, Activity main){
		if(correct == true)
			this.correct+=1;
		else if(correct == false)
			wrong+=1;
		
		WordManager.save(main);
	}
}
