/*
 * Runs a timed true-or-false quiz. Each round shows an Equation from an IEquationFactory built
 * from the lines of an asset text file, and the player presses Correct or False to match
 * isRandomCorrect before a 1250 ms countdown ends. A right answer raises the score and starts a
 * fresh NextEquationThread timer. A wrong answer or an expired timer goes through startScoreFrame
 * and stopGame, which save the highscore and replace the game layout with a score frame. The
 * currentTimer, initialStart and currentPoints fields are shared by these paths, and an
 * interstitial ad may appear after a game of five or more points.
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

public class GameActivity extends Activity {

	// -------------------------------------------------
	// Variables
	// -------------------------------------------------

	private IEquationFactory equationFactory;
	private Equation currentEquation;

	private FrameLayout scoreFrame;
	private LinearLayout linearLayoutGame;
	private RelativeLayout gameRootLayout;
	private TextView textViewNewPoints, textViewHighscore;
	private Button buttonReplay, buttonMainMenu;

	private Animation animation;
	private Animation anim;
	private Animation shake;

	/**
	 * Timer for the round in progress. It stays set after being killed, so a later stopTimer call
	 * only clears its flags again.
	 */
	private NextEquationThread currentTimer;
	private TextView pointsTopRight, textViewEquation;
	private Button buttonCorrect, buttonFalse;
	private ProgressBar bar;

	private int currentPoints;
	/**
	 * initialStart marks the first answer after onCreate or stopGame, when no timer is running
	 * that would need stopping.
	 */
	private boolean gameStarted, initialStart;

	private int shortAnimationTime;
	private int progressMax;
	private CountDownTimer mCountDownTimer;
	private SoundManager soundManager;
	private ScoreManager scoreManager;
	private InterstitialAd interstitial;
	private ArrayList<String> words;

	// -------------------------------------------------
	// OnCreate Method
	// -------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		// Each line of kelimeler.txt becomes one entry in words. A read failure is only logged,
		// and the list keeps whatever lines were read before it.
		try {
			words = new ArrayList<String>();
			getStringFromFile("kelimeler.txt");
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("SS", e);
		}
		setRandomBackground();

		equationFactory = new NormalFactory(0, words);
		gameStarted = false;
		initialStart = true;
		currentPoints = 0;
		findViews();
		setListeners();
		updatePointsText();

		Equation firstEquation = equationFactory.getEquation();

		// setAnimations must run before nextEquation, which starts the anim slide on the equation
		// text.
		setAnimations();
		nextEquation(firstEquation);

		shortAnimationTime = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);
		bar.setProgress(100);
		scoreManager = new ScoreManager(getApplicationContext());

		soundManager = new SoundManager(getApplicationContext());
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobInterstitialId));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			// After an ad is closed, a new request is loaded so the next game-over has one ready.
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

		});
	}

	/**
	 * Returns a value from min to max with both ends included, so (0, 10) gives one of 11 values.
	 */
	public static int getRandomNumber(int min, int max) {
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	public void openAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitial.isLoaded()) {

					// Values 0 to 4 pass, so a loaded ad is shown in 5 of 11 cases. When none is
					// loaded, a new one is requested instead and nothing shows this time.
					if (getRandomNumber(0, 10) < 5) {
						interstitial.show();
					}

				} else {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
				}
			}
		});
	}

	private void setRandomBackground() {
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(getRandomColor()));
	}

	private int getRandomColor() {
		int[] colors = { R.color.beige_random, R.color.brown_random,
				R.color.purple_random, R.color.orange_random };
		// getRandomNo excludes its max, so with 4 colors the index runs from 0 to 3.
		return colors[getRandomNo(0, colors.length)];
	}

	/**
	 * Returns min up to max - 1. max must be greater than min, or nextInt throws.
	 */
	private int getRandomNo(int min, int max) {
		Random r = new Random();
		return r.nextInt(max - min) + min;
	}

	private void updatePointsText() {
		pointsTopRight.setText("" + currentPoints);
	}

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
		linearLayoutGame = (LinearLayout) findViewById(R.id.linearLayoutGame);
		gameRootLayout = (RelativeLayout) findViewById(R.id.game_root_layout);
		setScoreFrameAnimation();

		textViewNewPoints = (TextView) findViewById(R.id.textViewNewScorePoint);
		textViewHighscore = (TextView) findViewById(R.id.textViewHighscorePoint);
		buttonReplay = (Button) findViewById(R.id.buttonReplay);
		buttonMainMenu = (Button) findViewById(R.id.buttonMainMenu);

	}

	private void setAnimations() {
		anim = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

	}

	/**
	 * Combines an alpha step from 1.0 to 1.0, which keeps full opacity, with the toptobottom
	 * animation. The set is applied to the game layout's children, each delayed by a quarter of
	 * the animation length. The animation field is left pointing at the loaded toptobottom
	 * animation, which the score frame and replay later play on their own.
	 */
	private void setScoreFrameAnimation() {
		AnimationSet set = new AnimationSet(true);

		animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(shortAnimationTime);
		set.addAnimation(animation);

		animation = AnimationUtils.loadAnimation(this, R.anim.toptobottom);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		linearLayoutGame.setLayoutAnimation(controller);
	}

	/**
	 * The running timer is stopped first so its pending end check cannot call this method a second
	 * time. The buttons are then disabled so no answer can be given while the score frame shows.
	 */
	private void startScoreFrame() {
		if (currentTimer != null) {
			stopTimer();
		}
		stopGame();

		gameRootLayout.startAnimation(shake);
		linearLayoutGame.setVisibility(View.GONE);
		scoreFrame.startAnimation(animation);
		scoreFrame.setVisibility(View.VISIBLE);

		buttonCorrect.setEnabled(false);
		buttonFalse.setEnabled(false);
	}

	/**
	 * The first correct answer of a game has no timer to stop. Example: after onCreate,
	 * initialStart is true, so the first press only clears it, shows the next equation, scores 1
	 * and starts the first timer. Every later press stops the old timer before starting a new one.
	 */
	private void continueCorrectAnswer() {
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
		startTimer();
	}

	/**
	 * Each round gets a new thread, because a Thread can be started only once.
	 */
	private void startTimer() {
		currentTimer = new NextEquationThread();
		currentTimer.start();
	}

	/**
	 * kill cancels the pending game-over check and stopDrawing freezes the bar. The CountDownTimer
	 * itself keeps ticking until its 1250 ms are over.
	 */
	private void stopTimer() {
		currentTimer.kill();
		currentTimer.stopDrawing();
	}

	private void setListeners() {

		buttonCorrect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isRandomCorrect reports true, Correct is the right answer; the False
				// listener handles the opposite case.
				if (currentEquation.isRandomCorrect()) {
					continueCorrectAnswer();
				} else {
					startScoreFrame();
				}
			}
		});

		buttonFalse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!currentEquation.isRandomCorrect()) {
					continueCorrectAnswer();
				} else {
					startScoreFrame();
				}
			}
		});

		buttonReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replay shows a new equation and background at once. No timer runs until the
				// first correct answer, which stops the old, already killed timer and starts a new
				// one.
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

		buttonMainMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);

				final Intent i = new Intent(GameActivity.this,
						MainMenuActivity.class);
				// The two flags bring up MainMenuActivity and clear any activities above it if it
				// is already in the task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);

			}
		});

	}

	private void startGame() {
		buttonCorrect.setEnabled(true);
		buttonFalse.setEnabled(true);
		gameStarted = true;
		initialStart = false;
		currentPoints = 0;
		updatePointsText();
	}

	private void stopGame() {
		// stop game
		boolean isNewHighscore = scoreManager.saveHighscore(currentPoints);
		gameStarted = false;
		initialStart = true;
		soundManager.play(R.raw.fail);

		// update textviews
		textViewHighscore.setText("" + scoreManager.loadHighscore());
		textViewNewPoints.setText("" + currentPoints);
		bar.setProgress(100);
		if (isNewHighscore) {
			textViewHighscore.setTextColor(getResources().getColor(
					R.color.orange_random));
			textViewHighscore.startAnimation(shake);
		} else {
			textViewHighscore
					.setTextColor(getResources().getColor(R.color.white));
		}
		// An ad is offered only when the game reached at least 5 points.
		if (currentPoints > 4) {
			openAd();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity. The running game is then ended as a loss, so
		// its score is still saved.
		super.onBackPressed();
		overridePendingTransition(R.anim.slideoutleft, 0);
		Log.v("SS", "Hello");
		if (currentTimer != null) {
			stopTimer();
		}
		stopGame();
	}

	/**
	 * Appends each line of the stream to words, in file order, and closes the reader once the end
	 * is reached.
	 */
	public String convertStreamToString(InputStream is) throws Exception {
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
	 * Opens the named file from the app's assets and fills words through convertStreamToString.
	 */
	public String getStringFromFile(String filePath) throws Exception {
		InputStream fin = getAssets().open(filePath);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}

	// Runs the countdown for the current equation and ends the game when the time is up
	class NextEquationThread extends Thread {

		/**
		 * live is cleared by kill to cancel the game-over check, and drawing is cleared by
		 * stopDrawing to freeze the bar. Both are written and read on the UI thread.
		 */
		private boolean live;
		private boolean drawing;

		public NextEquationThread() {
			live = true;
			drawing = true;
		}

		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressMax = bar.getMax();
						bar.setProgress(progressMax);
						// The countdown lasts 1250 ms and ticks about every 12 ms. Progress is the
						// remaining time divided by 12, so it starts near 104 and falls toward 0;
						// for example, 600 ms left gives 50.
						mCountDownTimer = new CountDownTimer(1250, 12) {

							@Override
							public void onTick(long millisUntilFinished) {
								if (drawing) {
									bar.setProgress((int) (millisUntilFinished / 12));
								}
							}

							@Override
							public void onFinish() {
							}
						};

						mCountDownTimer.start();
					}
				});

				// The background thread sleeps for the same 1250 ms as the countdown, then posts
				// the end check to the UI thread.
				Thread.sleep(1250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// If no correct answer killed this thread in the meantime, time is up and the
					// game ends.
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

}
