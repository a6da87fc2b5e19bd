/*
 * Shows CrashLog entries in a RecyclerView with one item_crash_log row each, and reports row
 * clicks and resolved-checkbox toggles to an optional listener. setCrashLogs swaps the list and
 * redraws every row. Each bind fills the time, count and checkbox, then a title and stack text
 * taken from exception for type 0 or from anr for any other type, striking through the resolved
 * entries.
 */
package com.prilaren.crash.ui;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.debug.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashLogAdapter extends RecyclerView.Adapter<CrashLogAdapter.CrashLogViewHolder> {

    private List<CrashLog> crashLogs;
    /**
     * Shows month, day, hour and minute only, in the default locale and time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private CrashLogListener listener;

    public void setCrashLogs(List<CrashLog> crashLogs) {
        this.crashLogs = crashLogs;
        this.notifyDataSetChanged();
    }

    public void setListener(CrashLogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CrashLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crash_log, parent, false);
        return new CrashLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CrashLogViewHolder holder, int position) {
        // crashLogs is non-null here, since getItemCount returns 0 for a null list and no rows are
        // bound.
        holder.bind(position, crashLogs.get(position));
    }

    @Override
    public int getItemCount() {
        return crashLogs != null? crashLogs.size() : 0;
    }

    class CrashLogViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView countView;
        private CheckBox resolvedCheckBox;
        private TextView exceptionNameView;
        private TextView stackTraceView;
        private LinearLayout contentLayout;

        public CrashLogViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            countView = itemView.findViewById(R.id.tv_count);
            resolvedCheckBox = itemView.findViewById(R.id.cb_resolve);
            exceptionNameView = itemView.findViewById(R.id.tv_exception_name);
            stackTraceView = itemView.findViewById(R.id.tv_exception_trace);
            contentLayout = itemView.findViewById(R.id.ll_exception_content);
        }

        /**
         * Listeners are set again on every bind because holders are recycled; each captures the
         * position and entry of its latest bind.
         */
        public void bind(final int position, final CrashLog crashLog) {
            timeView.setText(timeFormat.format(new Date(crashLog.lastCrashTime)));
            // Concatenating with "" passes a String, since setText(int) would treat the count as a
            // resource id.
            countView.setText("" + crashLog.crashCount);
            resolvedCheckBox.setChecked(crashLog.resolved);
            if(crashLog.type == 0){
                exceptionNameView.setText(crashLog.exception != null ? crashLog.exception.exceptionClass : "");
                stackTraceView.setText(crashLog.exception != null ? crashLog.exception.getStackTraceContent() : "");
            } else {
                exceptionNameView.setText(crashLog.anr != null ? crashLog.anr.activity : "");
                stackTraceView.setText(crashLog.anr != null ? crashLog.anr.getStackTraceContent() : "");
            }
            // setPaintFlags replaces all flags, so 0 removes strike-through left on a recycled
            // row.
            exceptionNameView.setPaintFlags(crashLog.resolved ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
            stackTraceView.setPaintFlags(crashLog.resolved ? Paint.STRIKE_THRU_TEXT_FLAG : 0);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, crashLog);
                    }
                }
            };
            timeView.setOnClickListener(clickListener);
            exceptionNameView.setOnClickListener(clickListener);
            contentLayout.setOnClickListener(clickListener);

            resolvedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the checkbox, so this flips the shared entry
                    // to match. Any saving is left to the listener.
                    crashLog.resolved = !crashLog.resolved;
                    if (listener != null) {
                        listener.onResolveChanged(position, crashLog);
                    }
                }
            });
        }
    }

    /**
     * onItemClick fires from the time, name or content views, and onResolveChanged fires after
     * resolved has been flipped.
     */
    public interface CrashLogListener {

        void onItemClick(int position, CrashLog crashLog);

        void onResolveChanged(int position, CrashLog crashLog);

    }

}
