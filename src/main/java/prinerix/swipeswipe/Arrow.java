package prinerix.swipeswipe;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The arrow to swipe. Its pack is picked in 1..GamePlay.packLimit when its view is made, and kept
 * so GameOver can give the hint for the arrow on screen.
 */
public class Arrow extends Fragment {
    public static int pack;

    public Arrow() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.arrow, container, false);
        pack = (int) (Math.random()*GamePlay.packLimit) + 1;
        // The picture for the pack and direction, arrow_1_1 to arrow_11_4.
        int id = getResources().getIdentifier("prinerix.swipeswipe:drawable/arrow_"+pack+"_"+GamePlay.dir,null,null);
        ((ImageView) v.findViewById(R.id.frag_img)).setImageResource(id);
        return v;
    }
}
