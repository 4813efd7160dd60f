package world.easysolution.speedreading;

import android.support.v7.app.AppCompatActivity;

public class ActivitySearchPairs extends AppCompatActivity {
}
