/*
 * Hosts a full-screen drawing surface with an ad banner beneath it, and runs a background thread
 * that redraws through LayoutManager.draw for as long as the activity is resumed. onCreate records
 * the screen size in static fields, sets the shared MyButton fields, builds the LayoutManager,
 * then loads the word list and picks the first word. Touch events drive button hover and clicks,
 * flick scrolling, and left or right swipes between words. Dialogs collect new words and confirm
 * actions, and the current menu name is carried across configuration changes.
 */
package american.history.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SatSlayerActivity extends Activity implements View.OnTouchListener {
	Panel view;
	LayoutManager man;
	/**
	 * Screen size in pixels, read statically by MyButton when sizing underlines and fitting text.
	 */
	static int width;
	static int height;
	float downX = 0;
	float downY = 0;
	float downYReal = 0;
	static boolean going = false;
	AdView ad;
	/**
	 * Shared between the UI thread and the render thread. count is the number of frames drawn
	 * since the last ACTION_DOWN while the finger is held, and it serves as the duration of a
	 * flick.
	 */
	static volatile boolean heldDown = false;
	static volatile int count = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ad = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        
        this.view = new Panel(this);
        view.setOnTouchListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        
        // Must be set before any MyButton is constructed, since both constructors read these
        // fields.
        MyButton.genUnderline = BitmapFactory.decodeResource(getResources(), R.drawable.underline);
        MyButton.res = getResources();
        loadAd(true);
        RelativeLayout rl = new RelativeLayout(this);
        rl.addView(view);
        rl.addView(ad);
        setContentView(rl);
        
        man = new LayoutManager(getResources(), width, height, this);
        
        WordManager.loadWords(this, this.getResources(), R.raw.vocab);
        WordManager.randomWordList("all");
        
        man.currWord = WordManager.increment(0,man);
        man.updateList();
        
        MyButton.man = man;
        
        // A non-null value means the activity was recreated after a configuration change, so the
        // saved menu is restored. Portrait orientation is requested only on a fresh start.
        if(getLastNonConfigurationInstance() != null){
        	man.currMenu = (String)getLastNonConfigurationInstance();
        	man.currWord = WordManager.increment(0, man);
        	
        }else{
        	allign("portrait");
        }
    }
    
    //sets if the ad is loaded
    public void loadAd(boolean load){
    	if(load == true){
    		AdRequest req = new AdRequest();
    		ad.loadAd(req);
    	}
    	else {
    		ad.loadAd(null);
    	}
    }
    @Override
    public void onPause(){
    	super.onPause();
    	// Stops the render thread before the surface is paused, and onResume starts a new one.
    	view.pause();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	view.resume();
    }
    
    public class Panel extends SurfaceView implements Runnable{
		
		
		
		Thread t = null;
		volatile boolean isItOk = false;
		SurfaceHolder holder = getHolder();
		
		
		
		public Panel(Context context) {
			super(context);
			
		}
	
		@Override
		public void run() {
			// Redraws as fast as the loop can run, and skips a frame whenever the surface is not
			// valid.
			while(isItOk){
				if(holder.getSurface().isValid()){
					if(heldDown == true)
						count++;
					
					Canvas c = holder.lockCanvas();
					c.drawARGB(255, 0, 0, 0);
					
					man.draw(c);
					
					holder.unlockCanvasAndPost(c);
				}
				
			}
		}
		
		public void pause(){
			// Clearing the flag ends the run loop, and join waits for the current frame to finish.
			// If no thread was started, the exception from join is caught and printed.
			isItOk = false;
			try {
				t.join();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			t = null;
		}

		public void resume(){
			isItOk = true;
			t = new Thread(this);
        	t.start();
		}

		

	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		
		
		switch(me.getAction()){
		case MotionEvent.ACTION_DOWN:
			heldDown = true;
			downX = me.getX();
			downY = me.getY();
			downYReal = me.getY();
			
			count = 0;
			
			break;
		case MotionEvent.ACTION_UP:
			heldDown = false;
			// Horizontal travel since touch-down decides between a swipe and a tap.
			float distance = Math.abs(me.getX()-downX);
			float vertD = me.getY()-downYReal;
			// a fast vertical flick gives the list a capped scroll velocity
			if(Math.abs(vertD) >= 35 && count <= 100){
				// For example, vertD=100 and count=4 gives 10*100/16=62.5, while count=2 gives
				// 250, which is capped to 75. A count of 0 produces an infinite float, which the
				// cap also turns into ±75.
				float newvel = 10*vertD/(count*count);
				if(Math.abs(newvel) >= 75){
					if(newvel < 0)
						newvel = -75;
					else if(newvel > 0)
						newvel = 75;
				}
				man.yvelocity = newvel;
			}
			
			// The button click is processed before any swipe, so a swipe can still hit a button.
			man.testOver(me.getX(),me.getY(), true);
			
			if(man.currMenu.equalsIgnoreCase("index")){
			// A swipe counts only in the band between 1/5 and 3.1/5 of the height, left of 87.5%
			// of the width, with at least 50 px of horizontal travel. Swiping left moves to the
			// next word and swiping right to the previous one. A shorter touch in the same band
			// toggles the word display.
			if(distance >= 50 && me.getY() < height*3.1f/5 && me.getY() > height/5 && me.getX() < width*0.875){
				man.hideAnswer();
				if(me.getX() < downX){
					man.currWord = WordManager.increment(1, man);
				}
				else if(me.getX() > downX){
					man.currWord = WordManager.increment(-1, man);
				}
				
			}else if(me.getY() < height*3.1f/5 && me.getY() > height/5 && me.getX() < width*0.875){
				man.wordShowing = !man.wordShowing;
			}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			man.testOver(me.getX(), me.getY(), false);
			
			if(man.currMenu.equalsIgnoreCase("list")){
				// downY is reset on every move, so deltaY is the distance since the previous move
				// event and not since touch-down.
				float deltaY = me.getY()-downY;
				downY = me.getY();
				
			man.updateY((int)deltaY);
			
			
			// The list is marked as moving only when this step is at least 2 px.
			if(Math.abs(deltaY) >= 2)
				going = true;
			else 
				going = false;
			}
		}
		
		
		
		// Every touch event is consumed.
		return true;
	}
	
	public void allign(String allign){
		if(allign.equalsIgnoreCase("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(allign.equalsIgnoreCase("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance(){
		// This value is read back through getLastNonConfigurationInstance in onCreate.
		return man.currMenu;
	}
	
	
	public void addWord(){
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.addword,null);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Add a Word!");
		alert.setMessage("Fill out word information");
		
		alert.setView(textEntryView);
		
		alert.create();
		
		final EditText word = (EditText)textEntryView.findViewById(R.id.word);
		final EditText def = (EditText)textEntryView.findViewById(R.id.definition);
		final EditText hint = (EditText)textEntryView.findViewById(R.id.hint);
		final EditText year = (EditText)textEntryView.findViewById(R.id.year);
		
		final Spinner spinner = (Spinner)textEntryView.findViewById(R.id.difficulty);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.cat_array, android.R.layout.simple_spinner_dropdown_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		
		
		
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				 // Clears the highlight that the "add" button keeps while the dialog is open.
				 for(MyButton b : man.listButs){
					 if(b.action.equalsIgnoreCase("add")){
						 b.selected = false;
						 b.over = false;
					 }
				 }
				 String hinty = "";
				 if(hint.getText().toString().equalsIgnoreCase(""))
					 hinty = "No Hint";
				 else
					 hinty = hint.getText().toString();
				 
				 int position = spinner.getSelectedItemPosition();
					
					String[] arr = getResources().getStringArray(R.array.cat_array);
					String category = arr[position];
					
					String name = word.getText().toString();
					
					String definition = def.getText().toString();
					
					// A year that cannot be parsed, including an empty field, stays at -1.
					int yearA = -1;
					try {
						yearA = Integer.parseInt(year.getText().toString());
					}catch(Exception e){
					}
					
					
					Word tba = new Word(name, definition, hinty);
					tba.approxYear = yearA;
					tba.category = category;
					
					// Name and definition are required. When either is empty, an error dialog is
					// shown and nothing is saved.
					if(name.equalsIgnoreCase("") || definition.equalsIgnoreCase("")){
				
						confirm("Error: Please Fill Out Required Fields");
						
						
					}
					else {
						WordManager.addWord(tba, man.main);
						confirm(name+" added!");
						man.updateList();
					}
			}
		
		});
		
		
		
		alert.show();
		
	}
	
	
	/**
	 * Shows a message whose only button just closes the dialog.
	 */
	public void confirm(String message){
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.succesful,null);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		
		alert.setView(textEntryView);
		
		alert.create();
		
		
		
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				 
			}
		
		});
		
		
		
		alert.show();
	}
	
	/**
	 * Runs actionOnYes through man.doAction only when Yes is pressed. No closes the dialog without
	 * doing anything.
	 */
	public void yesorno(String message, final String actionOnYes){
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.succesful,null);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		
		alert.setView(textEntryView);
		
		alert.create();
		
		
		
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				 man.doAction(actionOnYes);
			}
		
		});
		
		
		
		alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
			
		});
		
		alert.show();
	}
}
