package textevents

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.Observable

/** Text changes of a view as an Observable. */
object TextChangeEvents {
    /** Emits the text after each change, for as long as a subscriber listens. */
    @JvmStatic
    fun afterTextChangeEvents(view: TextView): Observable<Editable> = Observable.create { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                emitter.onNext(s)
            }
        }
        view.addTextChangedListener(watcher)
        emitter.setCancellable { view.removeTextChangedListener(watcher) }
    }
}
