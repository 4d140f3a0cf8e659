/*
 * Builds the game-over overlay: onCreateView inflates the layout, applies asset fonts and fills
 * the texts from static game state: a hint chosen by Arrow.pack and GamePlay.dir, the best score
 * or NEW BEST from GamePlay.newBest, and GamePlay.score. The replay, main and sound controls pass
 * their clicks to the host activity cast to GamePlay, so those clicks need a GamePlay host. The
 * sound checkbox is published statically so GamePlay can update it after a toggle.
 */
package prinerix.swipeswipe;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class GameOver extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static so GamePlay.onClickSound can re-check it; it is assigned in onCreateView, so it
     * points at the checkbox of the most recently created overlay.
     */
    public static CheckBox snd;
    private String mParam1, mParam2;
    public Button main, again;
    public View v = null;
    private OnFragmentInteractionListener mListener;

    public GameOver() {
    }


    public static GameOver newInstance(String param1, String param2) {
        GameOver fragment = new GameOver();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.game_over, container, false);
        // The generic findViewById infers Button from the parameter type, so the replay view must
        // be a Button or a ClassCastException is thrown.
        changeButtonFont(v.findViewById(R.id.replay));
        TextView txt = v.findViewById(R.id.game_over);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font.otf");
        txt.setTypeface(tf);
        txt.setText(""+Hint(Arrow.pack, GamePlay.dir));
        TextView txt1 = v.findViewById(R.id.best_scr);
        txt1.setTypeface(tf);
        // GamePlay.Death sets newBest when the score beats hiScore and copies the score into
        // hiScore, so showing BEST with the same number would repeat the big score below.
        if (!GamePlay.newBest)
        {txt1.setText("BEST "+MainMenu.hiScore);}
        else
        {txt1.setText("NEW BEST");}
        txt1 = v.findViewById(R.id.new_scr);
        tf = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.otf");
        txt1.setTypeface(tf);
        txt1.setText(""+GamePlay.score);

        again = v.findViewById(R.id.replay);
        again.setOnClickListener(new View.OnClickListener() {
            // The cast requires the host to be GamePlay; any other activity throws on click.
            public void onClick(View v) {
                ((GamePlay) getActivity()).onClickReplay();
            }
        });
        Button main = v.findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((GamePlay) getActivity()).onClickMain();
            }

        });
        snd = v.findViewById(R.id.checkBox_gameover);
        // Starts from the global sound flag; onClickSound flips the flag and sets this box to
        // match.
        snd.setChecked(MainMenu.sound);
        snd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((GamePlay) getActivity()).onClickSound();
            }
        });
    return v;
    }
    /**
     * Each check returns on its first match. For Num 4, dir 1 and 3 get fixed texts and the rest
     * use textFor, e.g. dir 2 gives "This is the RIGHT hand !". Any Num outside 1..10, including
     * 0, falls to the last text, which names textFor[dir].
     */
    public String Hint (int Num, int dir){
        if (Num==1) return "Seriously ?";
        if (Num==2) return "Learn some English !";
        if (Num==3) return "Blue is South, red is North . Figure the rest out .";
        if (Num==4) {
            if (dir==1) return "The eyes are looking UP !";
            if (dir==3) return "He is going DOWN !";
            else return "This is the "+ GamePlay.textFor[dir]+" hand !";
        }
        if (Num==5) return "Which direction is the wind blowing ? ";
        if (Num==6 || Num == 7||Num ==8) return "Mind the direction of the text, too !";
        if (Num==9) return "It's heading in a direction... Carrying your score...";
        if (Num==10) return "Watch out for the hour hand !";
        else return "Addicts' Studio presents: Pack of animal going "+ GamePlay.textFor[dir]+" .";
    }
    public void changeButtonFont(Button button){
        // The font is loaded from assets on every call.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font.otf");
        button.setTypeface(tf);
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
