/*
 * Lists team members sorted by their index string and implements SectionIndexer for fast scrolling
 * by first letter. The constructor sorts the caller's list in place, so the caller sees the new
 * order too. getView shows a header above the first row of each letter group unless search mode is
 * on. getSections rebuilds the letter list, and both position lookups read that list, so they
 * depend on getSections having run since the data changed.
 */
package com.yh.dzy.entrust.home.myteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.home.myteam.widget.ContactItemComparator;
import com.yh.dzy.entrust.home.myteam.widget.ContactItemInterface;
import com.yh.dzy.entrust.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Function: 团队列表适配器：按拼音排序（直接排传入的列表），首字母分组；搜索时不显示分组
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {
    private final int resource;
    private boolean inSearchMode;
    /**
     * Filled by getSections; while it is empty, both position lookups fall back to their defaults.
     */
    private List<String> sections = new ArrayList<String>();

    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
        Collections.sort(items, new ContactItemComparator());
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    /** 分组字母：拼音的首字母 */
    private String getSection(int position) {
        String index = getItem(position).getItemForIndex();
        // Example: the index "ZHANG" gives "Z", and a null or empty index gives "#".
        return index == null || index.length() == 0 ? "#" : index.substring(0, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ContactItemInterface item = getItem(position);
        TextView section = (TextView) convertView.findViewById(R.id.team_section_tv);
        // A header appears where a new letter starts: for rows lettered A, A, B it shows on rows 0
        // and 2.
        if (!inSearchMode && (position == 0 || !getSection(position).equals(getSection(position - 1)))) {
            section.setText(getSection(position));
            section.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.team_name_tv)).setText(item.getDisplayInfo());
        ImageUtils.loadUserLogo(item.getUserLogo(), (ImageView) convertView.findViewById(R.id.team_logo_iv));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        sections = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            // Collects the distinct letters in row order, so on a sorted list they come out in the
            // order the fast-scroll index shows them.
            if (!sections.contains(getSection(i))) {
                sections.add(getSection(i));
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            // Returns the first row whose letter index is at least sectionIndex: with sections [A,
            // B, D], index 2 gives the first D row.
            if (sections.indexOf(getSection(i)) >= sectionIndex) {
                return i;
            }
        }
        // No such row: returns the last position, or 0 for an empty list.
        return Math.max(getCount() - 1, 0);
    }

    @Override
    public int getSectionForPosition(int position) {
        // indexOf gives -1 for a letter missing from sections, and that is clamped to 0.
        return Math.max(sections.indexOf(getSection(position)), 0);
    }
}
