/*
 * Binds each leaderboard cursor row to a list item showing a name, points, a rank number, a
 * profile image and a trophy icon. newView inflates a row and caches its subviews in a ViewHolder
 * tag, which bindView reads back. When the user is logged in, bindView also works out the user's
 * own medal by comparing userPoints with rows 0, 1 and 2 in turn. It writes that medal into the
 * static LeaderBoardFragment.imgTrophy and keeps it in UserTrophyStatus, so later rows move their
 * trophies down one grade. The result depends on rows 0 to 2 being bound in that order on the same
 * adapter instance.
 */
package com.dalviro.adaptors.achievement;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.achievement.LeaderBoardFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

public class LeaderBoardAdapter extends CursorAdapter {

    /**
     * The logged-in user's score, compared as an int with each top row's points to place the
     * user's medal.
     */
    private int userPoints;
    /**
     * When true, displayed ranks are shifted by one and the top trophies are reassigned around the
     * user's medal.
     */
    boolean isUserLoggedIn;

    /**
     * Empty until the user's medal is decided, then "gold", "silver", "bronze" or "none". It is
     * kept across bindView calls and never reset, so the value set while binding rows 0 to 2
     * decides the trophies shown on rows bound later.
     */
    String UserTrophyStatus = "";

    private LayoutInflater inflator;

    public LeaderBoardAdapter(Context context, Cursor cursor, boolean isUserLoggedIn, int userPoints) {
        super(context, cursor, 0);
        inflator = LayoutInflater.from(context);
        this.isUserLoggedIn = isUserLoggedIn;
        this.userPoints = userPoints;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder is stored as the view's tag so bindView can reach the found subviews whenever
        // this row is recycled.
        View view = inflator.inflate(R.layout.adapter_achievement_leaderboard, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        ViewHolder mViewHolder = (ViewHolder) view.getTag(); // fetch the holder

        // A null points column becomes "0", so the Integer.parseInt calls below get a number;
        // columns 3 and 5 are joined with "/" onto the base URL to form the image address.
        String name = cursor.getString(1);
        String points;
        if (cursor.getString(2) == null) {
            points = "0";
        } else {
            points = cursor.getString(2);
        }
        String dir = cursor.getString(3);
        cursor.getString(4);
        String dir1 = cursor.getString(5);



        mViewHolder.tv_event_heading.setText(name);

        if (!isUserLoggedIn) {
            // Logged out, the rank is position plus one, so position 0 shows 1.
            mViewHolder.txt_userid.setText("" + (cursor.getPosition() + 1));
        } else {
            // Logged in, every rank moves down one, so position 0 shows 2.
            mViewHolder.txt_userid.setText("" + (cursor.getPosition() + 2));
        }

        mViewHolder.tv_event_detail.setText(points + " Points");

        // The two branches differ only in the seventh argument passed to ImageUtility.LoadImage:
        // 200 for the top row and 0 for all others.
        if (cursor.getPosition() == 0) {
            ImageUtility.LoadImage(context, MyDatabaseHelper.getInstance(context, 0).getURL(1) + dir + "/" + dir1, GlobalVariables.IMAGE_TYPE.URL, 0, 200, 200, 200, mViewHolder.iv);

        } else {
            ImageUtility.LoadImage(context, MyDatabaseHelper.getInstance(context, 0).getURL(1) + dir + "/" + dir1, GlobalVariables.IMAGE_TYPE.URL, 0, 200, 200, 0, mViewHolder.iv);

        }

        if (!isUserLoggedIn) {
            // Positions 0, 1 and 2 get gold, silver and bronze; later rows hide the trophy with
            // INVISIBLE, which keeps its layout space.
            if (cursor.getPosition() > 2) {
                mViewHolder.imgTrophy.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.imgTrophy.setVisibility(View.VISIBLE);
                if (cursor.getPosition() == 0) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_gold_trophy);

                } else if (cursor.getPosition() == 1) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_silver_trophy);
                } else if (cursor.getPosition() == 2) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_bronze_trophy);
                }
            }
        } else {
            // Logged in: positions 0 and 1 show a row trophy, and position 2 only when the user has
            // no medal. The user's own medal is decided here by comparing userPoints with each
            // row's points.
            if (cursor.getPosition() > 2) {
                mViewHolder.imgTrophy.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.imgTrophy.setVisibility(cursor.getPosition() == 2 ? View.INVISIBLE : View.VISIBLE);
                if (cursor.getPosition() == 0) {
                    // Integer.parseInt throws NumberFormatException if the points column is not an
                    // integer string.
                    if (userPoints > Integer.parseInt(points)) {
                        LeaderBoardFragment.imgTrophy.setImageResource(R.drawable.ic_gold_trophy);
                        UserTrophyStatus = "gold";
                    }
                }

                if (cursor.getPosition() == 1) {
                    // Silver is considered only when row 0 did not give gold. For example,
                    // userPoints 80 against rows of 100 and 60 points yields silver here.
                    if (UserTrophyStatus.contentEquals("")) {
                        if (userPoints > Integer.parseInt(points)) {
                            LeaderBoardFragment.imgTrophy.setImageResource(R.drawable.ic_silver_trophy);
                            UserTrophyStatus = "silver";
                        }
                    }
                }

                if (cursor.getPosition() == 2) {
                    // Row 2 closes the decision: bronze if the user beats it, otherwise "none",
                    // which hides the fragment's user trophy.
                    if (UserTrophyStatus.contentEquals("")) {
                        if (userPoints > Integer.parseInt(points)) {
                            LeaderBoardFragment.imgTrophy.setImageResource(R.drawable.ic_bronze_trophy);
                            UserTrophyStatus = "bronze";
                        } else {
                            LeaderBoardFragment.imgTrophy.setVisibility(View.INVISIBLE);
                            UserTrophyStatus = "none";
                        }
                    }
                }

                // This is reached on the last row when fewer than three rows exist and the user did
                // not score more than any of them: silver after one row, bronze after two.
                if (UserTrophyStatus.contentEquals("") && cursor.isLast()) {
                    UserTrophyStatus = cursor.getPosition() == 0 ? "silver" : "bronze";
                    LeaderBoardFragment.imgTrophy.setImageResource(cursor.getPosition() == 0 ? R.drawable.ic_silver_trophy : R.drawable.ic_bronze_trophy);
                }

            }

            // Rows above the user's medal keep their trophy, and rows below it move down one
            // grade. With gold, row 0 shows silver and row 1 bronze, while row 2 stays hidden from
            // above.
            if (UserTrophyStatus.contentEquals("gold")) {
                if (cursor.getPosition() == 0) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_silver_trophy);
                }
                if (cursor.getPosition() == 1) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_bronze_trophy);
                }
            } else
            if (UserTrophyStatus.contentEquals("silver")) {
                if (cursor.getPosition() == 0) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_gold_trophy);
                }
                if (cursor.getPosition() == 1) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_bronze_trophy);
                }
            } else
            if (UserTrophyStatus.contentEquals("bronze")) {
                if (cursor.getPosition() == 0) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_gold_trophy);
                }
                if (cursor.getPosition() == 1) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_silver_trophy);
                }
            } else if (UserTrophyStatus.contentEquals("none") || UserTrophyStatus.contentEquals("")) {
                if (cursor.getPosition() == 0) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_gold_trophy);
                }
                if (cursor.getPosition() == 1) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_silver_trophy);
                }
                if (cursor.getPosition() == 2) {
                    mViewHolder.imgTrophy.setImageResource(R.drawable.ic_bronze_trophy);
                    mViewHolder.imgTrophy.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private class ViewHolder {
        TextView tv_event_heading;
        TextView tv_event_detail;
        ImageView iv;
        TextView txt_userid;
        ImageView imgTrophy;

        public ViewHolder(View v) {
            tv_event_heading = (TextView) v.findViewById(R.id.txt_username);
            tv_event_detail = (TextView) v.findViewById(R.id.txt_points);
            iv = (ImageView) v.findViewById(R.id.img_user);
            txt_userid = (TextView) v.findViewById(R.id.txt_userid);
            imgTrophy = (ImageView) v.findViewById(R.id.img_fragment_achievement_leaderboard_trophy);
        }
    }

}
