/*
 * Runs a four-question onboarding screen: each tap on mTextView2 advances currentStep, and
 * showStep redraws the title, image and progress bar for that step and clears the answer field.
 * When the count reaches four, the welcome activity starts and this one finishes. stepTitles and
 * stepImages are indexed by currentStep, so they must keep at least four entries.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.kofigyan.stateprogressbar.StateProgressBar;

public class OnboardAtividade extends LegacyBaseActivity {

    @InjectView(R.id.state_progress_bar_id)
    StateProgressBar mStateProgressBar;

    @InjectView(R.id.imageView1)
    ImageView mImageView;

    @InjectView(R.id.textView1)
    TextView mTextView;

    @InjectView(R.id.textView2)
    TextView mTextView2;

    @InjectView(R.id.editText1)
    EditText mEditText1;

    @InjectView(R.id.layoutDetails)
    LinearLayout layoutDetails;

    /**
     * Starts at 0 with the layout's own content; the first tap moves to step 1, so showStep never
     * draws step 0.
     */
    int currentStep;

    //Array of titles
    private String[] stepTitles = new String[]{"Quanto você tem na carteira?",
            "Qual foi seu último salário?", "Quanto foi seu útlimo gasto com alimentação?",
            "Quanto você deseja gastar esse mês?"
    };

    private String[] stepValues = new String[]{"", ""};

    //Array of images
    private int[] stepImages = new int[]{R.drawable.img_wallet, R.drawable.img_salary,
            R.drawable.img_food, R.drawable.img_meta
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentStep = 0;

        // Injection has to come before the listener below, which uses mTextView2.
        ButterKnife.inject(this);

        SessionTracker.track(this);

        getSupportActionBar().setHomeButtonEnabled(true);

        mTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counting stops at 4; showStep handles 4 by leaving the screen.
                if (currentStep >= 4) return;
                currentStep++;
                showStep();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showStep() {
        // Step 4 is past the last index of stepTitles and stepImages, so it is handled before any
        // array access.
        if (currentStep == 4) {
            startActivity(new Intent(OnboardAtividade.this, WelcomeActivity.class));
            finish();
        }

        else {
            mTextView.setText(stepTitles[currentStep]);
            mImageView.setImageResource(stepImages[currentStep]);
            // Steps 1 to 3 map to progress states TWO to FOUR; the bar's first state is not set
            // here.
            if (currentStep == 1) {
                mStateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);

            }
            if (currentStep == 2) {
                mStateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
            }

            if (currentStep == 3) {
                mStateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
            }

            mEditText1.setText("");

            //Animation
            Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            // The fade-in replays on every step, since the animation is loaded again on each call.
            layoutDetails.startAnimation(animFadeIn);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onboarding;
    }
}
