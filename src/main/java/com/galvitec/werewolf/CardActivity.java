package com.galvitec.werewolf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewAnimator;

/**
 * Shows each player's role card in turn and, after the last player, hands the same colors and
 * roles to Moderator. The "colors" and "roles" arrays must have the same length and be indexed by
 * player slot.
 */
public class CardActivity extends Activity {

    /**
     * Simple enum for the role types.
     */
    public enum Role {
        WEREWOLF, DETECTIVE, DOCTOR, VILLAGER
    }
    
    private SlidingDrawer drawer;
    private Role[] playerroles;
    private int[] playercolors;
    private int currentplayer;
    private Handler handler;
    /**
     * Set by AdvanceFromPlayer and cleared by AdvanceToPlayer, so only one handoff runs at a time.
     * It stays true after the last player.
     */
    private boolean passing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //Initialize the handler we'll use to schedule actions
        handler = new Handler();
        
        //Use a custom font for the text in the card visualization
        TextView txt = (TextView) findViewById(R.id.cardtext);
        Typeface font = Typeface.createFromAsset(getAssets(), "Metamorphous-Regular.ttf");
        txt.setTypeface(font);
        
        //Load the game state from one of the available sources
        Bundle relevant_bundle;
        // Saved state takes priority over the launch extras, so a recreated activity resumes at
        // the same player instead of restarting at 0.
        if (savedInstanceState != null) {
            relevant_bundle = savedInstanceState;
        } else {
            relevant_bundle = getIntent().getExtras();
        }
        
        //Extract the current state of the game
        currentplayer = 0;
        // The extras from GameSetup carry no "currentplayer", so a fresh launch starts at player
        // 0.
        if (relevant_bundle.containsKey("currentplayer")) {
            currentplayer = relevant_bundle.getInt("currentplayer");
        }
        playercolors = relevant_bundle.getIntArray("colors");
        // Casting to Object[] and then each element to Role accepts any object array whose
        // elements are Roles. An empty array leaves no card to show, and the indexing below would
        // throw.
        Object[] roles = (Object[])relevant_bundle.getSerializable("roles");
        playerroles = new Role[roles.length];
        int i;
        for (i=0; i<roles.length; i++) {
            playerroles[i] = (Role)roles[i];
        }
        
        //Set up the behavior of the card and sliding drawer
        drawer = (SlidingDrawer)findViewById(R.id.drawer);
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                //Double check that the initial instructions have been dismissed
                ViewAnimator instructions = (ViewAnimator)findViewById(R.id.instructions);
                // Forces the dismissed state even if the scroll listener did not switch it.
                instructions.setDisplayedChild(1);
            }
        });
        drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            
            @Override
            public void onScrollEnded() {
                // Re-checks the drawer after 1.5 s, so a card that is briefly closed and reopened
                // does not pass to the next player.
                handler.postDelayed(new Runnable() {
                    // Captured when posted. If currentplayer has moved on by the time this runs,
                    // AdvanceFromPlayer ignores the stale value.
                    public int from_player_ = currentplayer;
                    public void run() {
                        //Only advance if the user left the card closed
                        if (!drawer.isOpened() && !drawer.isMoving()) {
                            AdvanceFromPlayer(from_player_);
                        }
                    }
                }, 1500);
            }
            
            @Override
            public void onScrollStarted() {
                //Once the user starts moving the handle, the message disappears.
                ViewAnimator instructions = (ViewAnimator)findViewById(R.id.instructions);
                if (instructions.getDisplayedChild() == 1) {
                    instructions.showNext();
                }
            }
        });
        
        //Set up the initial card style
        setCardRole(playerroles[currentplayer]);
        setCardColor(playercolors[currentplayer]);
        
        //A handoff cut short by recreation starts again, so the next player never sees this card
        if (relevant_bundle.getBoolean("passing")) {
            AdvanceFromPlayer(currentplayer);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentplayer", currentplayer);
        outState.putBoolean("passing", passing);
        outState.putIntArray("colors", playercolors);
        outState.putSerializable("roles", playerroles);
    }
    
    /**
     * Starts the handoff from the given player. A stale player number or an advance already in
     * progress does nothing. The drawer stays locked so the card cannot be reopened until the next
     * player's card is set.
     */
    public void AdvanceFromPlayer(int player) {
        //Only advance if we're at (not later than) the current player.
        //Don't do it again if we're already going through the advance sequence
        if (player >= currentplayer && !passing) {
            passing = true;
            drawer.lock();
            
            //First show the appropriate player prompt
            ViewAnimator playerswitch = (ViewAnimator)findViewById(R.id.playerswitch);
            // The last player gets the moderator prompt instead of the normal pass text.
            if (player == playerroles.length-1) {
                TextView passtext = (TextView)findViewById(R.id.passtext);
                passtext.setText(R.string.moderatorpass);
            }
            playerswitch.showNext();
            
            //Bring the initial instruction message back for the next player
            //after a (short) delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewAnimator instructions = (ViewAnimator)findViewById(R.id.instructions);
                    instructions.setDisplayedChild(0);
                    instructions.setVisibility(View.VISIBLE);
                    instructions.postInvalidate();
                }
            }, 500);
            
            //After a (longer) delay, advance to the new player
            handler.postDelayed(new Runnable() {
                // Computed when posted, as the slot right after the one being passed from.
                public int to_player_ = currentplayer + 1;
                public void run() {
                    AdvanceToPlayer(to_player_);
                }
            }, 2000);
        }
    }

    public void AdvanceToPlayer(int player) {
        //Only advance if you haven't already advanced
        if (player > currentplayer) {
            currentplayer++;
            
            //Do the actual advance, updating the card.  If we're done with all the players,
            //open the moderator window.
            if (currentplayer < playerroles.length) {
                passing = false;
                setCardRole(playerroles[currentplayer]);
                setCardColor(playercolors[currentplayer]);
                
                drawer.unlock();
                ViewAnimator playerswitch = (ViewAnimator)findViewById(R.id.playerswitch);
                playerswitch.showPrevious();
            } else {
                //Note that we don't set passing = false here.  This will prevent us ever
                //trying to advance to yet another player after this one.
                
                Intent intent = new Intent(getApplicationContext(), Moderator.class);
                Bundle bundle = new Bundle();
                bundle.putIntArray("colors", playercolors);
                bundle.putSerializable("roles", playerroles);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Expects a LayerDrawable of GradientDrawables with at least two layers. Layer 1 is colored
     * first, then the last two layers are set to black. With exactly two layers, layer 1 is one of
     * them and ends up black.
     */
    public void SetBorderColor(Drawable d, int color) {
        LayerDrawable layerwrapper = (LayerDrawable)d;
        d.mutate();  //Prevent state leaking
        GradientDrawable layer = (GradientDrawable)layerwrapper.getDrawable(1);
        layer.mutate(); //Prevent state leaking.
        layer.setColor(color);
        // mutate() gives each layer its own state, so recoloring here does not change other views
        // that use the same drawable resource.
        for (int i = 0; i<2; i++) {
            layer = (GradientDrawable)layerwrapper.getDrawable(
                    layerwrapper.getNumberOfLayers()-1-i);
            layer.mutate();
            layer.setColor(getResources().getColor(R.color.black));
        }
    }
    /**
     * Expects a LayerDrawable whose layer 1 is a GradientDrawable; only that layer is recolored.
     */
    public void SetFillColor(Drawable d, int color) {
        d.mutate();
        LayerDrawable layerwrapper = (LayerDrawable)d;
        GradientDrawable layer = (GradientDrawable)layerwrapper.getDrawable(1);
        layer.mutate();  //Prevent state leaking
        layer.setColor(color);
    }
    
    public void setCardColor(int color) {
        Drawable d = findViewById(R.id.handle).getBackground();
        SetBorderColor(d, color);
        
        d = findViewById(R.id.card).getBackground();
        SetBorderColor(d,color);
        
        d = findViewById(R.id.cardimage).getBackground();
        SetFillColor(d,color);
        
        TextView tv = (TextView)findViewById(R.id.cardtext);
        // A 20 dp glow radius converted to pixels, e.g. density 2.0 gives 40 px.
        float radiuspx = getResources().getDisplayMetrics().density*20;
        tv.setShadowLayer(radiuspx, 0, 0, color);
        
        // The card is made visible here, after its colors are set.
        findViewById(R.id.card).setVisibility(View.VISIBLE);
    }
    
    public void setCardRole(Role role) {
        //Grab the two views which need updating
        TextView cardtext = (TextView)findViewById(R.id.cardtext);
        ImageView cardimage = (ImageView)findViewById(R.id.cardimage);
        
        //Set up the appropriate text and image combinations for the different roles
        switch (role) {
        case WEREWOLF:
            cardtext.setText(getString(R.string.werewolf));
            cardimage.setImageDrawable(getResources().getDrawable(R.drawable.werewolf));
            break;
        case DETECTIVE:
            cardtext.setText(getString(R.string.detective));
            cardimage.setImageDrawable(getResources().getDrawable(R.drawable.detective));
            break;
        case DOCTOR:
            cardtext.setText(getString(R.string.doctor));
            cardimage.setImageDrawable(getResources().getDrawable(R.drawable.doctor));
            break;
        case VILLAGER:
            cardtext.setText(getString(R.string.villager));
            cardimage.setImageDrawable(getResources().getDrawable(R.drawable.villager));
            break;
        }
    }

    /**
     * Prompt for confirmation that the next game should be started.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.resetprompt).setCancelable(false)
               .setPositiveButton(R.string.resetyes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       CardActivity.this.newGame();
                       }})
               .setNegativeButton(R.string.resetno, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        return builder.create();
    }
    
    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving, so the deal is not lost by accident.
        showDialog(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newgame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rval;
        switch (item.getItemId()) {
        case R.id.new_game:
            showDialog(0);
            rval = true;
            break;
        default:
            rval = super.onOptionsItemSelected(item);
            break;
        }
        return rval;
    }

    /**
     * Start a new game after the user has confirmed her intention to do so.
     */
    void newGame() {
        Intent intent = new Intent(getApplicationContext(), GameSetup.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
