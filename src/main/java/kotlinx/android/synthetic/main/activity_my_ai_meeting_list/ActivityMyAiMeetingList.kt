/*
 * Extension properties on Activity for the views of the meeting list layout. Each access calls
 * findViewById again, with no caching. The properties are non-null, so a view the current layout
 * lacks fails at access time.
 */
package kotlinx.android.synthetic.main.activity_my_ai_meeting_list

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.basicres.widgets.LoadMoreSwipeRefreshLayout
import com.daldaren.meeting.R

// The views of activity_my_ai_meeting_list, looked up by id.
val Activity.recyclerview_list: RecyclerView get() = findViewById(R.id.recyclerview_list)
val Activity.swiperefreshlayout_list: LoadMoreSwipeRefreshLayout get() = findViewById(R.id.swiperefreshlayout_list)
val Activity.lin_no_meeting: LinearLayout get() = findViewById(R.id.lin_no_meeting)
