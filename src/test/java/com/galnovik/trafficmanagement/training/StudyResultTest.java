package com.galnovik.trafficmanagement.training;

import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.StudyResultActivity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyResultTest {

	@Test
	public void creditIsRoundedAndBelowOneFails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyResultActivity.class)
				.putExtra("credit_info", 0.46);
		StudyResultActivity screen = TestSupport.start(StudyResultActivity.class, intent);
		TestSupport.waitForText(screen, "本次获得学分：0.5");
		TestSupport.waitForText(screen, "很遗憾，本次学习未通过");
	}
}
