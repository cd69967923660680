/*
 * Feeds a RecyclerView with either match schedule rows or ranking table rows, and picks the mode
 * once in the constructor from the parsed sports content. Any ranking group switches the adapter
 * to ranking mode (type 1); otherwise it uses the schedule list (type 0). Ranking mode drops the
 * groups named in NBA_SPECIAL_RANK_NAME and joins the remaining groups into one row sequence, with
 * at most 8 rows per group. Each bind maps the global position back to a row inside a group
 * through changePosition. Schedule mode shows at most 5 matches, and type chooses both the
 * inflated layout and the bind path.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sports;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.GlideUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SportsCardContentAdapter extends RecyclerView.Adapter<SportsCardContentAdapter.SportsViewHolder> {
    /**
     * Callback with one overload per mode: a schedule match for type 0 and a ranking group for
     * type 1.
     */
    interface OnItemClickListener {
        void onItemClick(SportsTemplateContent.Data data);
        void onItemClick(SportsTemplateContent.Rank data);
    }

    /**
     * Holds view references for both row layouts. Android's findViewById returns null for ids
     * missing from the inflated layout, so only the schedule fields are filled in schedule mode
     * and only the ranking fields in ranking mode.
     */
    static class SportsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Context of the row view, passed to GlideUtils when loading team logos.
         */
        private Context context;
        private RelativeLayout sportLayout;
        private HwTextView sportItem1;
        private HwTextView sportItem2;
        private HwImageView sportIcon1;
        private HwImageView sportIcon2;
        private HwTextView sportScore1;
        private HwTextView sportFlag;
        private HwTextView sportScore2;
        private HwTextView sportName;
        private HwTextView sportDate;
        private HwImageView sportIcon;
        private HwTextView sportStatus;
        private HwTextView sportStatus2;
        private View sportLine;
        private HwTextView sportId;
        private HwImageView sportIcon3;
        private HwTextView sportTeam;
        private HwTextView sportParam1;
        private HwTextView sportParam2;
        private HwTextView sportParam3;
        private HwTextView sportParam4;

        public SportsViewHolder(View view) {
            super(view);

            // 赛程卡片控件
            sportLayout = view.findViewById(R.id.ll_sport_schedule);
            sportItem1 = view.findViewById(R.id.sport_schedule_team1);
            sportItem2 = view.findViewById(R.id.sport_schedule_team2);
            sportIcon1 = view.findViewById(R.id.sport_schedule_icon1);
            sportIcon2 = view.findViewById(R.id.sport_schedule_icon2);
            sportScore1 = view.findViewById(R.id.sport_schedule_score1);
            sportFlag = view.findViewById(R.id.sport_schedule_flag);
            sportScore2 = view.findViewById(R.id.sport_schedule_score2);
            sportName = view.findViewById(R.id.sport_schedule_name);
            sportDate = view.findViewById(R.id.sport_schedule_date);
            sportIcon = view.findViewById(R.id.sport_schedule_icon);
            sportStatus = view.findViewById(R.id.sport_schedule_status);
            sportStatus2 = view.findViewById(R.id.sport_schedule_status2);
            sportLine = view.findViewById(R.id.sport_schedule_line);

            // 排行榜控件
            sportId = view.findViewById(R.id.sport_ranking_id);
            sportIcon3 = view.findViewById(R.id.sport_ranking_icon);
            sportTeam = view.findViewById(R.id.sport_ranking_team);
            sportParam1 = view.findViewById(R.id.sport_ranking_param1);
            sportParam2 = view.findViewById(R.id.sport_ranking_param2);
            sportParam3 = view.findViewById(R.id.sport_ranking_param3);
            sportParam4 = view.findViewById(R.id.sport_ranking_param4);

            context = view.getContext();
        }

        /**
         * Fills one schedule row. An entry with both team names empty shows only its match stage,
         * in the first team text, with the score block and flag hidden. Otherwise it shows both
         * teams, scores and logos, with the stage in the name text. size is the adapter's item
         * count and decides whether the divider under this row is drawn.
         */
        public void setData(SportsTemplateContent.Data item, final OnItemClickListener listener, int position, int size) {
            String team1 = item.getTeam1();
            String team2 = item.getTeam2();
            if (TextUtils.isEmpty(team1) && TextUtils.isEmpty(team2)) {
                sportLayout.setVisibility(View.GONE);
                sportItem1.setText(item.getMatchStage());
                sportFlag.setVisibility(View.GONE);
                // Cleared because RecyclerView reuses holders, so an earlier bind of a two-team
                // row may have left a stage name here.
                sportName.setText(null);
            } else {
                sportLayout.setVisibility(View.VISIBLE);
                sportItem1.setText(team1);
                sportItem2.setText(team2);
                sportScore1.setText(item.getScore1());
                sportScore2.setText(item.getScore2());
                // Logo strings go through Uri.parse before GlideUtils loads them into the two team
                // icons.
                Uri icon1 = Uri.parse(item.getIcon1());
                GlideUtils.displayImage(context, icon1, R.drawable.card_bg, sportIcon1);
                Uri icon2 = Uri.parse(item.getIcon2());
                GlideUtils.displayImage(context, icon2, R.drawable.card_bg, sportIcon2);
                sportFlag.setVisibility(View.VISIBLE);
                sportName.setText(item.getMatchStage());
            }
            sportDate.setText(item.getDate());
            String status = item.getMatchStatus();
            // A status equal to one of the STATUS_LIST strings goes to sportStatus2; any other
            // status, including null, goes to sportStatus. After each bind exactly one of the two
            // views is visible.
            if (STATUS_LIST.contains(status)) {
                sportStatus2.setText(item.getMatchStatus());
                sportStatus2.setVisibility(View.VISIBLE);
                sportStatus.setVisibility(View.GONE);
            } else {
                sportStatus.setText(item.getMatchStatus());
                sportStatus.setVisibility(View.VISIBLE);
                sportStatus2.setVisibility(View.GONE);
            }
            // Hides the divider on the last shown row. With size 5, position 4 gets no line and
            // positions 0 to 3 do.
            if (position >= size - 1) {
                sportLine.setVisibility(View.GONE);
            } else {
                sportLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Maps a global row index into a group's own row index. Each group is shifted by the shown
         * rows (at most 8 per group) of the groups before it: with 8 rows in group 0, position 10
         * maps to row 2 of group 1, and position 3 maps to -5.
         */
        private int changePosition(List<SportsTemplateContent.Rank> ranks, int index, int position) {
            if (CollectionUtil.isEmpty(ranks)) {
                return 0;
            }
            // 每组数据的position需要减去前面各组显示的size
            int offset = 0;
            for (int i = 0; i < index && i < ranks.size(); i++) {
                offset += Math.min(ranks.get(i).getRankInfo().size(), 8);
            }
            return position - offset;
        }

        /**
         * Fills one ranking row from the whole group list rather than from one item. For each
         * group it maps the global position to a row of that group, and when that row falls in
         * 0..7 it writes that row's property values and the team's rank, logo and name. The value
         * columns are aligned to the right: fewer than 4 properties hide the leftmost param views.
         */
        public void setData(List<SportsTemplateContent.Rank> items, final OnItemClickListener listener, int position, int size) {
            if (CollectionUtil.isEmpty(items)) {
                return;
            }
            // All four columns are made visible first because a reused holder may still have
            // columns hidden by an earlier group with fewer properties.
            sportParam1.setVisibility(View.VISIBLE);
            sportParam2.setVisibility(View.VISIBLE);
            sportParam3.setVisibility(View.VISIBLE);
            sportParam4.setVisibility(View.VISIBLE);
            for (int index = 0; index < items.size(); index++) {
                SportsTemplateContent.Rank item = items.get(index);
                if (item == null) {
                    continue;
                }
                // Example: with groups of 8 and 5 shown rows, position 10 maps to 10 for group 0,
                // which the check below skips as 8 or more, and to 2 for group 1. The cap of 8
                // matches getItemCount.
                int curPosition = changePosition(items, index, position);
                if (curPosition < 0 || curPosition >= 8) {
                    continue;
                }
                List<SportsTemplateContent.Property> propertyList = item.getProperty();
                int propertySize = propertyList.size();
                if (!CollectionUtil.isEmpty(propertyList)) {
                    for (int i = 0; i < propertyList.size(); i++) {
                        SportsTemplateContent.Property property = propertyList.get(i);
                        if (property == null) {
                            continue;
                        }
                        List<SportsTemplateContent.Property.Data> data = property.getData();
                        // Each property holds one column of values indexed by row, so a column
                        // with no entry for this row is skipped.
                        if (curPosition < 0 || curPosition >= data.size()) {
                            continue;
                        }
                        String value = data.get(curPosition).getValue();
                        // propertySize chooses the mapping. With 4 or more, properties 0 to 2 go
                        // to param1 to param3, and every later one writes param4, so the last one
                        // wins. With 3 they go to param2 to param4, with 2 to param3 and param4,
                        // and with 1 to param4 only.
                        if (propertySize >= 4) {
                            if (i == 0) {
                                sportParam1.setText(value);
                            } else if (i == 1) {
                                sportParam2.setText(value);
                            } else if (i == 2) {
                                sportParam3.setText(value);
                            } else {
                                sportParam4.setText(value);
                            }
                        } else if (propertySize == 3) {
                            if (i == 0) {
                                sportParam2.setText(value);
                            } else if (i == 1) {
                                sportParam3.setText(value);
                            } else {
                                sportParam4.setText(value);
                            }
                            sportParam1.setVisibility(View.GONE);
                        } else if (propertySize == 2) {
                            if (i == 0) {
                                sportParam3.setText(value);
                            } else {
                                sportParam4.setText(value);
                            }
                            sportParam1.setVisibility(View.GONE);
                            sportParam2.setVisibility(View.GONE);
                        } else {
                            if (i == 0) {
                                sportParam4.setText(value);
                            }
                            sportParam1.setVisibility(View.GONE);
                            sportParam2.setVisibility(View.GONE);
                            sportParam3.setVisibility(View.GONE);
                        }
                    }
                }
                // Rank number, team logo and team name come from the same mapped row as the
                // property values above; a group without rank info writes none of them.
                List<SportsTemplateContent.RankInfo> dataList = item.getRankInfo();
                if (CollectionUtil.isEmpty(dataList)) {
                    continue;
                }
                if (curPosition >= 0 && curPosition < dataList.size()) {
                    SportsTemplateContent.RankInfo rankInfo = dataList.get(curPosition);
                    sportId.setText(rankInfo.getRankValue());
                    Uri icon = Uri.parse(rankInfo.getIcon());
                    GlideUtils.displayImage(context, icon, 0, sportIcon3);
                    sportTeam.setText(rankInfo.getName());
                }
            }
        }
    }

    /**
     * Status strings that route a schedule row's status to sportStatus2 instead of sportStatus.
     */
    private static final List<String> STATUS_LIST = new ArrayList<>(
            Arrays.asList(
                    "未开赛", "未开始"
            )
    );
    /**
     * Group names removed by getSportRanFromInfo, matched by exact string equality on getRankName.
     */
    private static final List<String> NBA_SPECIAL_RANK_NAME = new ArrayList<>(
            Arrays.asList(
                    "东部A组", "东部B组", "东部C组", "西部A组", "西部B组", "西部C组"
            )
    );

    /**
     * Only one of sportsInfo and sportsRank gets filled, as type decides; the other stays empty.
     */
    private final List<SportsTemplateContent.Data> sportsInfo = new ArrayList<>();
    private final List<SportsTemplateContent.Rank> sportsRank = new ArrayList<>();
    /**
     * 0 means schedule mode and 1 means ranking mode; only the constructor sets it.
     */
    private int type = 0;
    private OnItemClickListener onItemClickListener;

    /**
     * Ranking wins whenever the content has any ranking group, even if it also carries schedule
     * data. If every group is filtered out, type is still 1 with an empty list, so getItemCount
     * returns 0.
     */
    public SportsCardContentAdapter(SportsTemplateContent sportsTemplateContent) {
        if (!CollectionUtil.isEmpty(sportsTemplateContent.getRank())) {
            sportsRank.clear();
            sportsRank.addAll(getSportRanFromInfo(sportsTemplateContent.getRank()));
            type = 1;
        } else {
            sportsInfo.clear();
            sportsInfo.addAll(sportsTemplateContent.getData());
            type = 0;
        }
    }

    /**
     * 剔除NBA分组排名，返回新的列表
     * @param slist 原始列表
     * @return 剔除后的新列表
     */
    private List<SportsTemplateContent.Rank> getSportRanFromInfo(List<SportsTemplateContent.Rank> slist) {
        List<SportsTemplateContent.Rank> ranks = new ArrayList<>();
        if (slist == null || CollectionUtil.isEmpty(slist)) {
            return ranks;
        }
        // Keeps the remaining groups in their original order, which changePosition relies on to
        // compute each group's offset.
        for (SportsTemplateContent.Rank rank : slist) {
            String name = rank.getRankName();
            if (NBA_SPECIAL_RANK_NAME.contains(name)) {
                continue;
            }
            ranks.add(rank);
        }
        return ranks;
    }

    @Override
    public SportsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (type == 1) {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.va_card_sport_ranking_item, parent, false);
        } else {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.va_card_sport_schedule_item, parent, false);
        }
        return new SportsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SportsViewHolder holder, int position) {
        int adapterSize;
        if (type == 1) {
            adapterSize = 0;
            for (SportsTemplateContent.Rank rank : sportsRank) {
                adapterSize += rank.getRankInfo().size();
            }
        } else {
            adapterSize = sportsInfo.size();
        }

        if (position >= 0 && position <= adapterSize - 1) {
            if (type == 1) {
                holder.setData(sportsRank, onItemClickListener, position, getItemCount());
            } else {
                holder.setData(sportsInfo.get(position), onItemClickListener, position, getItemCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        int sportSize;
        int displaySize;
        if (type == 1) {
            sportSize = 0;
            displaySize = 0;
            for (SportsTemplateContent.Rank rank : sportsRank) {
                sportSize += Math.min(rank.getRankInfo().size(), 8);
                displaySize++;
            }
            // Ranking mode shows at most 8 rows per group. Two groups of 15 rows give 8 + 8
            // = 16 items.
            displaySize *= 8;
        } else {
            sportSize = sportsInfo.size();
            displaySize = 5;
        }
        return sportSize <= displaySize ? sportSize : displaySize;
    }

    /**
     * The stored listener goes to every later bind, so it must be set before the RecyclerView
     * binds rows for the rows to receive it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
