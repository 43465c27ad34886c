/*
 * Shows the moderator every seat's role after the cards have been passed around. onCreate takes
 * the role and color arrays from saved state or the launching extras, then places one colored spot
 * per player around the edge of a table. It also wires up a hold-to-show button, a random
 * wolf-sound button and the menu dialogs. The inner SoundManager owns the SoundPool: onCreate must
 * call initSounds before initWerewolfSounds, and onDestroy releases the pool. onSaveInstanceState
 * writes back the same "colors" and "roles" keys that onCreate reads, so recreating the activity
 * rebuilds an identical table.
 */
package com.galvitec.werewolf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvitec.werewolf.CardActivity.Role;

import java.util.HashMap;

public class Moderator extends Activity {
    /**
     * Parallel arrays indexed by seat: playerroles[i] and playercolors[i] describe the same
     * player, so they must be the same length.
     */
    private Role[] playerroles;
    private int[] playercolors;
    /**
     * Created in the constructor, but it holds no pool or sounds until onCreate calls initSounds.
     */
    private SoundManager soundmanager;

    public Moderator() {
        super();
        soundmanager = new SoundManager();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moderator);
        
        soundmanager.initSounds(getApplicationContext());
        soundmanager.initWerewolfSounds();
        
        // Volume keys then adjust the music stream, which is the stream the pool plays on and
        // whose level playSound reads.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        TableLayout table = (TableLayout)findViewById(R.id.moderatortable);
        
        //Load the game state from one of the available sources
        Bundle relevant_bundle;
        if (savedInstanceState != null) {
            relevant_bundle = savedInstanceState;
        } else {
            relevant_bundle = getIntent().getExtras();
        }
        
        playercolors = relevant_bundle.getIntArray("colors");
        // The array comes back as Object[] rather than Role[], so each element is cast into a
        // fresh Role array.
        Object[] roles = (Object[])relevant_bundle.getSerializable("roles");
        playerroles = new Role[roles.length];
        int i;
        for (i=0; i<roles.length; i++) {
            playerroles[i] = (Role)roles[i];
        }


        // Each side column gets the floor of 3/8 of the players and the top row gets the rest.
        // With 8 players each_side = 3 and top = 2; with 5 players each_side = 1 and top = 3.
        int each_side = (int)(playerroles.length*3.0/8);
        int top = playerroles.length-each_side*2;
        
        // One row for the top plus one row per side seat.
        for (i=0; i<each_side+1; i++){
            table.addView(new TableRow(getApplicationContext()));
        }
        
        TableRow top_row = (TableRow)table.getChildAt(0);
        
        // Blank cells at both ends of the top row keep the corner columns above the side spots
        // empty.
        top_row.addView(new TextView(getApplicationContext()));
        // The top row holds indices each_side through each_side+top-1; with 8 players that is 3
        // and 4.
        for (i=1; i<top+1; i++){
            top_row.addView(BuildView(i-1+each_side));
        }
        top_row.addView(new TextView(getApplicationContext()));
        
        
        // The left column counts down and the right column counts up, so seats run clockwise from
        // the bottom left. With 8 players, row 1 holds 2 and 5, row 2 holds 1 and 6, and row 3
        // holds 0 and 7.
        for (i=1; i<each_side+1; i++) {
            TableRow row = (TableRow)table.getChildAt(i);
            row.addView(BuildView(each_side-i));
            
            // Empty cells fill the space under the top row so the right-hand spot lands in the
            // last column.
            for (int j=1; j<top+1; j++) {
                row.addView(new TextView(getApplicationContext()));
            }
            
            row.addView(BuildView(i-1+each_side+top));
        }
        
        table.setStretchAllColumns(true);
        
        //Frame the button which flashes the card visualization
        Button moderatorbutton = (Button)findViewById(R.id.moderatorbutton);
        moderatorbutton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The alternate child shows only while the finger is down; lifting it switches
                // back to child 0.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewAnimator moderatorswitch = (ViewAnimator)findViewById(R.id.moderatorswitch);
                    moderatorswitch.setDisplayedChild(1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ViewAnimator moderatorswitch = (ViewAnimator)findViewById(R.id.moderatorswitch);
                    moderatorswitch.setDisplayedChild(0);
                }

                //Don't consume the touch event
                return false;
            }
        });

        //Frame the button which triggers a sound
        Button moodbutton = (Button)findViewById(R.id.wolfsound);
        moodbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTheMood();
            }
            
        });

    }
    
    /**
     * Configure an individual position on the grid of role labels.
     * 
     * @param idx
     *            The index of the player role to display, which will also
     *            determine this position's color.
     * @return A view configured for a "card spot" at the given index.
     */
    View BuildView(int idx) {
        FrameLayout rval = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        rval.setPadding(3, 3, 3, 3);

        TextView txt = new TextView(getApplicationContext());
        txt.setBackgroundResource(R.drawable.tablebackground);

        // Mutating first gives this spot its own drawable state, so recoloring it does not recolor
        // other spots that share the same resource.
        txt.getBackground().mutate();
        GradientDrawable shape = (GradientDrawable) txt.getBackground();
        shape.setColor(playercolors[idx]);
        txt.setTextColor(Color.WHITE);

        /* Same split as the table: players on each side column, the rest on top. */
        int each_side = (int)(playerroles.length*3.0/8);
        int top = playerroles.length-each_side*2;
       
        /* Size each spot so the top row plus the two side columns fit across
         * the screen, with extra room for the padding between elements.    */
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        float screenwidthdpi = screenwidth / getResources().getDisplayMetrics().density;
        // The screen width in dp is divided across top+2 columns, with a factor of 1.5 to leave
        // room for padding. A 360dp-wide screen with top = 2 gives 360/(1.5*4) = 60.
        float dpisize = screenwidthdpi/ (1.5f*(top+2));
        // The same number is used as the text size, as the shape size in raw pixels, and as the
        // width after conversion from dp to pixels through density.
        txt.setTextSize(dpisize);
        shape.setSize((int)dpisize, (int)dpisize);
        txt.setWidth((int)(dpisize*getResources().getDisplayMetrics().density));
        
        txt.setGravity(Gravity.CENTER);
        txt.setShadowLayer(3F, -1F, 1F, Color.BLACK);

        // Villagers get a blank, so only special roles are marked; the color still identifies the
        // seat.
        switch (playerroles[idx]) {
        case WEREWOLF:
            txt.setText("W");
            break;
        case DETECTIVE:
            txt.setText("D");
            break;
        case DOCTOR:
            txt.setText("+");
            break;
        case VILLAGER:
            txt.setText(" ");
            break;
        }
        rval.addView(txt, p);
        return rval;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the new-game confirmation and id 1 the attribution text; any other id
        // returns null.
        Dialog rval = null;
        switch (id) {
        case 0: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.resetprompt).setCancelable(false)
            .setPositiveButton(R.string.resetyes,
                   new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   Moderator.this.newGame();
                }
            }).setNegativeButton(R.string.resetno,
                   new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            rval = builder.create();
        } break;
        case 1: {
        	//Build TextView to house the attribution text
        	TextView attribution = new TextView(this);
        	attribution.setText(R.string.attribution);
        	// Links in the attribution text become tappable through LinkMovementMethod.
        	attribution.setAutoLinkMask(Linkify.ALL);
        	attribution.setMovementMethod(LinkMovementMethod.getInstance());
        	attribution.setHeight(500);
        	attribution.setEllipsize(null);
        	attribution.setHorizontallyScrolling(false);
        	
        	//Build Dialog to hold the TextView
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.attribution_menu).setCancelable(true)
                    .setPositiveButton(R.string.done,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.dismiss();
                                }
                            }).setView(attribution);

            rval = builder.create();
        } break;
        }
        return rval;
    }


    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly; it asks for the new-game confirmation first.
        showDialog(0);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.moderatormenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so every item handled here is reported as consumed; only the default branch
        // defers to the superclass.
        boolean rval = true;
        switch (item.getItemId()) {
        case R.id.new_game:
            showDialog(0);
            break;
        case R.id.show_rules: {
            Intent intent = new Intent(getApplicationContext(), RulesActivity.class);
            startActivity(intent);
        } break;
        case R.id.attribution:
        	showDialog(1);
        	break;
        default:
            rval = super.onOptionsItemSelected(item);
            break;
        }
        return rval;
    }


    /**
     * Store the current state of the game to one of the available save points.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putIntArray("colors", playercolors);
        outState.putSerializable("roles", playerroles);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds. The pool exists only once onCreate has run initSounds.
        soundmanager.mSoundPool.release();
    }
    
    
    /**
     * Start a new game after the user has confirmed her intention to do so.
     */
    void newGame() {
        Intent intent = new Intent(getApplicationContext(), GameSetup.class);
        // CLEAR_TOP together with finish removes this game from the back stack, so setup starts
        // fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
    
    void setTheMood() {
        soundmanager.playNewRandomSound();
    }
    
    private class SoundManager{
        private  SoundPool mSoundPool; 
        private  HashMap<Integer, Integer> mSoundPoolMap; 
        private  AudioManager  mAudioManager;
        private  Context mContext;
        private int mLastSound;
        
        /**
         * Must run before addSound or playSound, because it creates the pool, the map and the
         * audio manager they use.
         */
        public  void initSounds(Context theContext) { 
             mContext = theContext;
             // Allows up to 4 streams at once on the music stream.
             mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
             mSoundPoolMap = new HashMap<Integer, Integer>(); 
             mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        } 
        
        public  void initWerewolfSounds() { 
            addSound(0, R.raw.wolf1);
            addSound(1, R.raw.wolf2);
            addSound(2, R.raw.wolf3);
            addSound(3, R.raw.wolf4);
            addSound(4, R.raw.wolf5);
       } 
        
        public  void addSound(int Index,int SoundID) { 
             // Maps the caller's index (0 to 4) to the sound id that the pool's load returns.
             mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
        }
        
        public  void playSound(int index) { 
             // Volume is the current level as a fraction of the maximum: level 7 of 15 plays at
             // about 0.47 on both channels, with no loop and at normal rate.
             float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
             streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
             mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
        
        public void playNewRandomSound() {
            // Redraws until the index differs from the last one played, so the same growl never
            // repeats twice in a row. mLastSound starts at 0, so the first play picks one of 1 to
            // 4. The loop can only end when the map holds at least two sounds.
            int which_sound = mLastSound;
            while (which_sound == mLastSound) {
                which_sound = (int)(Math.random()*mSoundPoolMap.size());
            }

            mLastSound = which_sound;
            playSound(which_sound); 
        }
        
    }


}
