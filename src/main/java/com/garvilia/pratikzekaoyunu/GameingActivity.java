/*
 * Runs a timed true-or-false arithmetic round. An equation from the factory is shown, the player
 * taps correct or false, and each matching answer scores a point, shows the next equation and
 * starts a fresh 1250 ms countdown thread. A wrong answer or an expired countdown opens the score
 * frame, which saves the score against the high score and may show an interstitial ad. The replay
 * buttons reset the score and bring the game layout back. The click handlers and the countdown's
 * callbacks share currentTimer, initialStart and currentPoints, and their checks run on the UI
 * thread.
 */
package com.garvilia.pratikzekaoyunu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class GameingActivity extends Activity {
	private Equation currentEquation;
	private IEquationFactory equationFactory;
	private TextView pointsTopRight;
	private TextView textViewEquation;
	private TextView textViewNewPoints;
	private TextView textViewHighscore;
	private Button buttonCorrect;
	private Button buttonFalse;
	private Button buttonReplay;
	private Button buttoningReplay;
	private Button buttonMainMenu;
	private FrameLayout scoreFrame;
	private ProgressBar bar;
	private boolean gameStarted;
	/**
	 * Set true by onCreate and stopGame and cleared by the first matching answer or by startGame;
	 * while it is true, continueCorrectAnswer does not try to stop a countdown.
	 */
	private boolean initialStart;
	/**
	 * Countdown thread of the shown equation; null until the first matching answer, after which it
	 * keeps the last thread even once that thread is killed.
	 */
	private NextEquationThread currentTimer;
	private int currentPoints;
	private CountDownTimer mCountDownTimer;
	/**
	 * After setScoreFrameAnimation, animation holds the toptobottom animation loaded last, and it
	 * is reused for the score frame and for the game layout on replay.
	 */
	private Animation shake, animation, anim;
	private RelativeLayout gameRootLayout;
	private LinearLayout linearLayoutGame;
	private SoundManager soundManager;
	private int shortAnimationTime;
	private ScoreManager scoreManager;
	private int maxProgress;
	
	private InterstitialAd interstitial;
	/**
	 * Lines of the words.txt asset, filled before the factory receives the list.
	 */
	private ArrayList<String> words;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);

		// Kelimrleri yüklüyoruz.
		try {
			// The list must exist before reading, since each line read is added to it; a failed
			// read is logged and leaves whatever lines were read.
			words = new ArrayList<String>();
			getStringFromFile("words.txt");
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("SS", e);
		}

		// Rastgele aritmetik işlemin olacağı bir arkaplan rengi ayarlıyoruz.
		setRandomBackground();

		// Biz ekvationları elde etmek için bir adet fabrika kullanacağız.
		equationFactory = new NormalFactory(0, words);
		gameStarted = false;
		initialStart = true;
		currentPoints = 0;
		findViews();
		setListeners();
		updatePointsText();

		Equation firstEquation = equationFactory.getEquation();
		
		// Must run before nextEquation, which starts the anim slide animation on the equation
		// text.
		setAnimations();
		// No countdown starts here: the first equation waits for the player, and timing begins
		// only after the first matching answer.
		nextEquation(firstEquation);

		shortAnimationTime = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);

		bar.setProgress(100);
		scoreManager = new ScoreManager(getApplicationContext());
		soundManager = new SoundManager(getApplicationContext());
		
        interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobInterstitialId));
		interstitial.loadAd(new AdRequest.Builder().build());

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the interstitial ad is closed.
				super.onAdClosed();
				// Reloading on close gives a later openAd call a fresh ad to show.
				interstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
				super.onAdOpened();
			}
		});
		
		
	}

	/**
	 * Inclusive at both ends: getRandomNumber(0, 10) calls nextInt(11) and yields 0 to 10.
	 */
	public static int getRandomNumber(int min,int max) {
	    Random r = new Random();
	    return r.nextInt((max - min) + 1) + min;
	}
	
	public void openAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial.isLoaded()) {
					// Values 0 to 4 out of 11 pass, so a loaded ad is shown about 5 times in 11.
					if (getRandomNumber(0, 10) < 5)
						interstitial.show();
				} else {
					// With no ad ready, a load is started instead and nothing is shown this time.
					interstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});
	}

	private void setRandomBackground() {

		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(getRandomColor()));

	}

	private int getRandomColor() {

		int[] colors = new int[] { R.color.beige_random,
				R.color.brown_random, R.color.purple_random,
				R.color.orange_random };
		return colors[getRandomNo(0, colors.length)];

	}

	/**
	 * Upper bound is exclusive: with four colors, getRandomNo(0, 4) calls nextInt(4) and returns
	 * an index 0 to 3.
	 */
	private int getRandomNo(int min, int max) {

		Random r = new Random();
		return r.nextInt(max - min) + min;

	}

	private void updatePointsText() {
		pointsTopRight.setText("" + currentPoints);
	}

	/**
	 * currentEquation, set here, is what both answer buttons check.
	 */
	private void nextEquation(Equation eq) {

		textViewEquation.startAnimation(anim);
		currentEquation = eq;
		textViewEquation.setText(eq.toString());

	}

	private void findViews() {
		pointsTopRight = (TextView) findViewById(R.id.textViewPoints);
		textViewEquation = (TextView) findViewById(R.id.textViewEquation);
		buttonCorrect = (Button) findViewById(R.id.buttonCorrect);
		buttonFalse = (Button) findViewById(R.id.buttonFalse);
		bar = (ProgressBar) findViewById(R.id.progressBarTop);
		scoreFrame = (FrameLayout) findViewById(R.id.scoreFrame);
		linearLayoutGame =  (LinearLayout) findViewById(R.id.linearLayoutGame);
		gameRootLayout =  (RelativeLayout) findViewById(R.id.game_root_layout);

		// Uses linearLayoutGame, so it has to stay after that lookup.
		setScoreFrameAnimation();
		
		textViewNewPoints = (TextView) findViewById(R.id.textViewNewScorePoint);
		textViewHighscore = (TextView) findViewById(R.id.textViewHighscorePoint);
		buttonReplay = (Button) findViewById(R.id.buttonReplay);
		buttoningReplay = (Button) findViewById(R.id.buttoningReplay);
		buttonMainMenu = (Button) findViewById(R.id.buttonMainMenu);

	
	}
	private void setAnimations() {
		anim = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

	}
	/**
	 * Builds the staggered entrance for the game layout's children: an alpha step held at full
	 * opacity plus the toptobottom animation, each child delayed by a quarter of the animation's
	 * duration.
	 */
	private void setScoreFrameAnimation() {
		  AnimationSet set = new AnimationSet(true);

		    animation = new AlphaAnimation(1.0f, 1.0f);
		    animation.setDuration(shortAnimationTime);
		    set.addAnimation(animation);

		    animation = AnimationUtils.loadAnimation(this,
		        R.anim.toptobottom);
		    set.addAnimation(animation);


		    LayoutAnimationController controller =
		        new LayoutAnimationController(set, 0.25f);
		    
		    linearLayoutGame.setLayoutAnimation(controller);
		
	}
	private void startScoreFrame() {
		// Stopping the thread keeps its end-of-round callback from opening the score frame a
		// second time.
		if (currentTimer != null)
			stopTimer();

		stopGame();
		gameRootLayout.startAnimation(shake);
		linearLayoutGame.setVisibility(View.GONE);
		
		scoreFrame.startAnimation(animation);
		
		scoreFrame.setVisibility(View.VISIBLE);
		// Only buttoningReplay is offered on the score frame; buttonReplay is hidden.
		buttoningReplay.setVisibility(View.VISIBLE);
		buttonReplay.setVisibility(View.GONE);
		// The answer buttons stay disabled until a replay button calls startGame.
		buttonCorrect.setEnabled(false);
		buttonFalse.setEnabled(false);
	}

	/**
	 * Stops the running countdown unless none has started yet, per initialStart. It then scores a
	 * point, shows a new equation and starts a fresh 1250 ms countdown for it.
	 */
	private void continueCorrectAnswer() {
		if (initialStart)
			initialStart = false;
		else if (currentTimer != null)
			stopTimer();

		soundManager.play(R.raw.good);
		nextEquation(equationFactory.getEquation());
		currentPoints++;
		updatePointsText();
		startTimer();
	}

	private void startTimer() {

		currentTimer = new NextEquationThread();
		currentTimer.start();

	}

	/**
	 * Both flags are needed: kill keeps the thread's final callback from ending the round, and
	 * stopDrawing keeps its still-running CountDownTimer from moving the bar under the next
	 * thread's timer.
	 */
	private void stopTimer() {

		currentTimer.kill();
		currentTimer.stopDrawing();

	}

	private void setListeners() {
		buttonCorrect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer matches when this button agrees with isRandomCorrect; the false
				// button below mirrors the test.
				if (currentEquation.isRandomCorrect())
					continueCorrectAnswer();
				else
					startScoreFrame();
			}
		});

		buttonFalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!currentEquation.isRandomCorrect())
					continueCorrectAnswer();
				else
					startScoreFrame();
			}
		});

		buttonReplay.setOnClickListener(new View.OnClickListener() {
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
		
		// Same steps as buttonReplay; this is the button startScoreFrame makes visible.
		buttoningReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextEquation(equationFactory.getEquation());
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(getRandomColor()));
				scoreFrame.setVisibility(View.GONE);
				linearLayoutGame.startAnimation(animation);
				linearLayoutGame.setVisibility(View.VISIBLE);
				soundManager.play(R.raw.replay);
				// No countdown runs after a replay until the first matching answer.
				startGame();

			}
		});

		buttonMainMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.play(R.raw.replay);
				Intent intent = new Intent(GameingActivity.this,
						MainMenuActivity.class);
				// CLEAR_TOP brings an existing main menu activity in the task to the front and
				// finishes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);

			}
		});

	}

	private void startGame() {
		buttonCorrect.setEnabled(true);
		buttonFalse.setEnabled(true);
		gameStarted = true;
		// With initialStart false, the next matching answer calls stopTimer on the last, already
		// killed thread, which only sets its flags again.
		initialStart = false;
		currentPoints = 0;
		updatePointsText();
	}

	private void stopGame() {

		// The returned boolean picks the highlighting below: true turns the high score orange and
		// shakes it.
		boolean highscoreSaved = scoreManager.saveHighscore(currentPoints);
		gameStarted = false;
		initialStart = true;
		soundManager.play(R.raw.fail);
		textViewHighscore.setText(""
				+ scoreManager.loadHighscore());
		textViewNewPoints.setText("" + currentPoints);
		bar.setProgress(100);

		if (highscoreSaved) {
			textViewHighscore.setTextColor(getResources().getColor(
					R.color.orange_random));
			textViewHighscore.startAnimation(shake);
		} else {
			textViewHighscore.setTextColor(getResources().getColor(
					R.color.white));
		}
		// An ad is considered only from 4 points up, and openAd then applies its own 5-in-11
		// chance.
		if (currentPoints > 3) {
			openAd();
		}

	}

	/**
	 * One countdown per equation: the worker posts a CountDownTimer to the UI thread to drain the
	 * bar, sleeps the same 1250 ms, then posts a check that ends the round unless the thread was
	 * killed.
	 */
	class NextEquationThread extends Thread {

		/**
		 * stopTimer writes these flags and UI-thread callbacks read them, so both sides run on the
		 * UI thread.
		 */
		private boolean live = true;
		private boolean drawing = true;

		public NextEquationThread() {

		}

		@Override
		public void run() {
			try {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						maxProgress = bar.getMax();
						bar.setProgress(maxProgress);
						mCountDownTimer = new CountDownTimer(1250, 12) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Progress is the remaining time divided by 12 ms: 600 ms left
								// gives 50, and with a maximum of 100, 1250 ms gives 104, which
								// the bar clamps to the maximum.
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

				// The sleep matches the timer length, so the end check fires as the bar empties;
				// an interrupt cuts the wait short and still runs the check.
				Thread.sleep(1250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Timeout path: only a thread not killed by a matching answer or by the score
					// frame ends the round.
					if (live) {
						startScoreFrame();
					}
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

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the countdown is then killed so it cannot open the
		// score frame, and stopGame still saves the score.
		super.onBackPressed();
		overridePendingTransition(R.anim.slideoutleft, 0);
		Log.v("SS", "Hello");
		if (currentTimer != null)
			stopTimer();
		stopGame();
	}

	/**
	 * Reads the stream line by line into words; onCreate relies on words, not on the returned
	 * value.
	 */
	public String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			words.add(line);
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Opens a path relative to the app's assets folder, and any open or read failure propagates to
	 * the caller.
	 */
	public String getStringFromFile(String filePath) throws Exception {
		InputStream fin = getAssets().open(filePath);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}
}
