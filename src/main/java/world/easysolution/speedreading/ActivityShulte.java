package world.easysolution.speedreading;

import android.support.v7.app.AppCompatActivity;

public class ActivityShulte extends AppCompatActivity {
}
