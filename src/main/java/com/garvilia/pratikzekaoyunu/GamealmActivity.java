/*
 * Runs a timed true-or-false quiz. The player judges each equation from an equation factory with
 * two buttons. A right answer adds a point and arms a fresh countdown; a wrong answer or a timeout
 * ends the round. onCreate loads word lines from an asset into the list handed to the factory,
 * wires views, listeners and animations, and shows the first equation without a timer, because the
 * countdown only starts after the first correct answer. Ending a round goes through
 * startScoreFrame and stopGame, which save the high score, show the score panel and may show an
 * interstitial ad, and the replay buttons reset the points and enable answering again.
 */
package com.garvilia.pratikzekaoyunu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvilia.pratikzekaoyunu.logic.Equation;
import com.garvilia.pratikzekaoyunu.logic.IEquationFactory;
import com.garvilia.pratikzekaoyunu.logic.NormalFactory;
import com.garvilia.pratikzekaoyunu.preference.ScoreManager;
import com.garvilia.pratikzekaoyunu.preference.SoundManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class GamealmActivity extends Activity {

	private TextView pointsTopRight, textViewEquation;
	private Button buttonCorrect, buttonFalse, buttonReplay, buttonalmReplay,
			buttonMainMenu;
	private ProgressBar bar;
	private FrameLayout scoreFrame;
	private LinearLayout linearLayoutGame;
	private RelativeLayout gameRootLayout;
	private IEquationFactory equationFactory;
	private Equation currentEquation;
	private int currentPoints;
	private TextView textViewNewPoints, textViewHighscore;
	/**
	 * Countdown of the current question; null until the first correct answer, afterwards it keeps
	 * referring to the last one created even after it has been killed.
	 */
	private NextEquationThread currentTimer;
	/**
	 * anim slides the equation text and shake marks a loss or a new high score. animation ends up
	 * as the top-to-bottom animation loaded in setScoreFrameAnimation and is reused whenever the
	 * score panel or the game layout appears.
	 */
	private Animation anim, animation, shake;
	private ArrayList<String> words;
	private int shortAnimationTime;
	private int maxProgress;
	/**
	 * initialStart is true while no countdown of the current game has been created, so the first
	 * correct answer has nothing to stop.
	 */
	private boolean initialStart, gameStarted;
	private CountDownTimer mCountDownTimer;
	private InterstitialAd interstitial;
	private SoundManager soundManager;
	private ScoreManager scoreManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		// Read words from file and save them in ArrayList<String> words
		try {
			// The list must exist before getStringFromFile, which appends each line to it; if
			// reading fails, the list keeps the lines read so far and is still passed to the
			// factory.
			this.words = new ArrayList<String>();
			this.getStringFromFile("worten.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.w("SS", e1);
		}
		setRandomBackground();
		// Case: "normal"
		this.equationFactory = new NormalFactory(0, words);
		this.gameStarted = false;
		this.initialStart = true;
		this.currentPoints = 0;
		findViews();
		setListeners();
		updatePointsText();
		Equation firstEquation = equationFactory.getEquation();
		// setAnimations must run before nextEquation, which starts anim on the equation text.
		setAnimations();
		nextEquation(firstEquation);
		shortAnimationTime = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);
		// Shows a full bar before any countdown has started.
		bar.setProgress(100);
		scoreManager = new ScoreManager(getApplicationContext());
		// init sound manager an load all sounds
		soundManager = new SoundManager(getApplicationContext());
		// load interstitial ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobInterstitialId));
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			// Requests a new ad as soon as one is closed, so a later openAd can find one loaded.
			public void onAdClosed() {
				super.onAdClosed();
				interstitial.loadAd(new AdRequest.Builder().build());
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	// Returns an rand number
	public static int getRandomNumber(int min, int max) {
		Random r = new Random();
		return r.nextInt(max - min + 1) + min;
	}

	// Open ad
	public void openAd() {
		GamealmActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial.isLoaded()) {
					// Values 0 to 4 pass, so a loaded ad shows with a chance of 5 in 11; when none
					// is loaded, a request is made instead and nothing is shown this time.
					if (getRandomNumber(0, 10) < 5) {
						interstitial.show();
					}
				} else {
					interstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});
	}

	// set random background
	private void setRandomBackground() {
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(getRandomColor()));
	}

	// get random color from random colors
	private int getRandomColor() {
		int[] colorChoice = { R.color.beige_random, R.color.brown_random,
				R.color.purple_random, R.color.orange_random };
		// The upper bound is exclusive in getRandomNo, so indexes 0 to 3 cover the four colors.
		return colorChoice[getRandomNo(0, colorChoice.length)];
	}

	// get rand number from min to max
	private int getRandomNo(int min, int max) {
		Random r = new Random();
		return r.nextInt(max - min) + min;
	}

	// Updates points
	private void updatePointsText() {
		pointsTopRight.setText("" + currentPoints);
	}

	// Updates equation to next equation
	private void nextEquation(Equation eq) {
		textViewEquation.startAnimation(anim);
		// Both answer buttons read currentEquation to judge the press.
		currentEquation = eq;
		textViewEquation.setText(eq.toString());
	}

	// Initialize views
	private void findViews() {
		pointsTopRight = (TextView) this.findViewById(R.id.textViewPoints);
		textViewEquation = (TextView) this.findViewById(R.id.textViewEquation);
		buttonCorrect = (Button) this.findViewById(R.id.buttonCorrect);
		buttonFalse = (Button) this.findViewById(R.id.buttonFalse);
		bar = (ProgressBar) this.findViewById(R.id.progressBarTop);
		scoreFrame = (FrameLayout) this.findViewById(R.id.scoreFrame);
		linearLayoutGame = (LinearLayout) this
				.findViewById(R.id.linearLayoutGame);
		gameRootLayout = (RelativeLayout) this
				.findViewById(R.id.game_root_layout);
		// set Animations
		setScoreFrameAnimation();
		textViewNewPoints = (TextView) this
				.findViewById(R.id.textViewNewScorePoint);
		textViewHighscore = (TextView) this
				.findViewById(R.id.textViewHighscorePoint);
		buttonReplay = (Button) this.findViewById(R.id.buttonReplay);
		buttonalmReplay = (Button) this.findViewById(R.id.buttonalmReplay);
		buttonMainMenu = (Button) this.findViewById(R.id.buttonMainMenu);

	}

	// Sets animations
	private void setAnimations() {
		anim = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	private void setScoreFrameAnimation() {
		// Shared-interpolator set of an alpha that stays at full opacity plus the top-to-bottom
		// move. It is applied to each child of the game layout, with a quarter of the animation's
		// duration as the delay between children.
		AnimationSet set = new AnimationSet(true);
		animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(shortAnimationTime);
		set.addAnimation(animation);
		// The field is reassigned here, so after this method it holds the top-to-bottom animation,
		// not the alpha one.
		animation = AnimationUtils.loadAnimation(this, R.anim.toptobottom);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		linearLayoutGame.setLayoutAnimation(controller);
	}

	//
	// Starts score fragment to show user the score
	//
	private void startScoreFrame() {
		// Stopping the countdown before stopGame keeps its pending timeout from ending the round a
		// second time.
		if (currentTimer != null) {
			stopTimer();
		}
		stopGame();
		gameRootLayout.startAnimation(shake);
		linearLayoutGame.setVisibility(View.GONE);
		scoreFrame.startAnimation(animation);
		scoreFrame.setVisibility(View.VISIBLE);
		// Only buttonalmReplay is offered on the score panel; buttonReplay is hidden.
		buttonalmReplay.setVisibility(View.VISIBLE);
		buttonReplay.setVisibility(View.GONE);
		buttonCorrect.setEnabled(false);
		buttonFalse.setEnabled(false);
	}

	//
	// Continue the correct answer
	//
	private void continueCorrectAnswer() {
		// On the first correct answer of the game no countdown exists yet. Later answers kill the
		// running countdown and silence its bar before a new one starts.
		if (initialStart) {
			initialStart = false;
		} else {
			if (currentTimer != null) {
				stopTimer();
			}
		}
		soundManager.play(R.raw.good);
		nextEquation(equationFactory.getEquation());
		currentPoints++;
		updatePointsText();
		// Each correct answer gets a new countdown, so the player has 1250 ms for the next one.
		startTimer();
	}

	//
	// start equation setter tread
	//
	private void startTimer() {
		currentTimer = new NextEquationThread();
		currentTimer.start();
	}

	//
	// stop equation setter thread
	//
	private void stopTimer() {
		// Both flags are needed: kill cancels the pending timeout, and stopDrawing keeps the old
		// CountDownTimer, which keeps ticking, from overwriting the bar the new one draws.
		currentTimer.kill();
		currentTimer.stopDrawing();
	}

	//
	// listeners
	//
	private void setListeners() {
		buttonCorrect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isRandomCorrect tells whether the shown equation is true; the correct button
				// wins when it is, the false button when it is not.
				if (currentEquation.isRandomCorrect()) {
					continueCorrectAnswer();
				} else {
					startScoreFrame();
				}
			}
		});
		buttonFalse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!currentEquation.isRandomCorrect()) {
					continueCorrectAnswer();
				} else {
					startScoreFrame();
				}
			}
		});
		buttonReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the buttonalmReplay handler: new equation and background, score
				// panel hidden, game layout animated back in. No countdown starts here; it begins
				// with the first correct answer.
				nextEquation(equationFactory.getEquation());
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(getRandomColor()));
				scoreFrame.setVisibility(View.GONE);
				linearLayoutGame.startAnimation(animation);
				linearLayoutGame.setVisibility(View.VISIBLE);
				soundManager.play(R.raw.replay);
				startGame();
			}
		});
		buttonalmReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextEquation(equationFactory.getEquation());
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(getRandomColor()));
				scoreFrame.setVisibility(View.GONE);
				linearLayoutGame.startAnimation(animation);
				linearLayoutGame.setVisibility(View.VISIBLE);
				soundManager.play(R.raw.replay);
				startGame();
			}
		});
		buttonMainMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				Intent mainMenuIntent = new Intent(
						GamealmActivity.this, MainMenuActivity.class);
				// With CLEAR_TOP, a main menu already in the task is brought forward and the
				// activities above it are closed.
				mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainMenuIntent);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);
			}
		});
	}

	//
	// starts game with fresh values
	//
	private void startGame() {
		// Answering is enabled again and points restart at 0. Because initialStart is false, the
		// first answer after a replay takes the stop branch of continueCorrectAnswer, which checks
		// for null first and only kills an already finished or killed countdown.
		buttonCorrect.setEnabled(true);
		buttonFalse.setEnabled(true);
		gameStarted = true;
		initialStart = false;
		currentPoints = 0;
		updatePointsText();
	}

	//
	// stops game with setting values and show score
	//
	private void stopGame() {
		// saveHighscore reports whether currentPoints beat the stored score; the shown high score
		// is loaded afterwards, so it already includes this round.
		boolean newHighscore = scoreManager.saveHighscore(currentPoints);
		gameStarted = false;
		initialStart = true;
		soundManager.play(R.raw.fail);
		textViewHighscore.setText("" + scoreManager.loadHighscore());
		textViewNewPoints.setText("" + currentPoints);
		bar.setProgress(100);
		if (newHighscore) {
			textViewHighscore.setTextColor(getResources().getColor(
					R.color.orange_random));
			textViewHighscore.startAnimation(shake);
		} else {
			textViewHighscore.setTextColor(getResources().getColor(
					R.color.white));
		}
		// Only rounds of 5 or more points may trigger an ad.
		if (currentPoints > 4) {
			openAd();
		}
	}

	//
	// on back pressed
	//
	public void onBackPressed() {
		// The round is also ended when leaving, so the score is saved and the pending timeout can
		// no longer end it.
		super.onBackPressed();
		overridePendingTransition(R.anim.slideoutleft, 0);
		Log.v("SS", "Hello");
		if (currentTimer != null) {
			stopTimer();
		}
		this.stopGame();
	}

	//
	// read input stream lines into words
	//
	public String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// Each line, including empty ones, is appended to words in file order.
		while ((line = reader.readLine()) != null) {
			this.words.add(line);
		}
		reader.close();
		return sb.toString();
	}

	//
	// read asset file into words
	//
	public String getStringFromFile(String filePath) throws Exception {
		// Any exception from opening or reading propagates to the catch in onCreate.
		InputStream fin = this.getAssets().open(filePath);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	// Tread for setting equation's
	class NextEquationThread extends Thread {
		/**
		 * True while the round is live. kill() sets it false so the timeout does nothing.
		 */
		private boolean live;
		/**
		 * Cleared by stopDrawing so this countdown's ticks stop setting the bar.
		 */
		private boolean drawing;

		public NextEquationThread() {
			live = true;
			drawing = true;
		}

		public void run() {
			try {
				GamealmActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						maxProgress = bar.getMax();
						bar.setProgress(maxProgress);
						// Ticks every 12 ms and maps remaining time to progress by dividing by 12:
						// 1250 ms left gives 104, 600 ms gives 50, and the value approaches 0 near
						// the end.
						mCountDownTimer = new CountDownTimer(1250, 12) {
							@Override
							public void onTick(long millisUntilFinished) {
								if (drawing)
									bar.setProgress((int) (millisUntilFinished / 12));
							}

							@Override
							public void onFinish() {
							}
						};
						mCountDownTimer.start();
					}
				});
				// The thread's own sleep decides the timeout, not onFinish, which is empty; an
				// interrupt would end the wait early and still run the check below.
				Thread.sleep(1250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			GamealmActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// live is read on the UI thread after the sleep, so a kill issued before this
					// runs cancels the loss.
					if (live)
						startScoreFrame();
				}
			});
		}

		public void kill() {
			live = false;
		}

		public void stopDrawing() {
			drawing = false;
		}
	}
}
