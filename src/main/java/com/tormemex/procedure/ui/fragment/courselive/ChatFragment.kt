/*
 * Shows a live-course chat list with a reply box. The RecyclerView adapter holds
 * chatMessageEntityList by reference, so onNewMessage appends to that list and then refreshes the
 * adapter. Tapping the reply view sends the box's text through HtSdk as a "chat:send" event. On
 * success the keyboard is hidden and the box is cleared, and on failure the SDK's message is shown
 * as a toast. onNewMessage calls requireView, so it must only run while the view exists.
 */
package com.tormemex.procedure.ui.fragment.courselive

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.event.Callback
import com.zalrerex.sdk.module.ChatEntity
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.ChatMessageAdapter

class ChatFragment : Fragment(){
    /**
     * Shared by reference with ChatMessageAdapter: append here first, then notify the adapter so
     * it redraws.
     */
    private val chatMessageEntityList = mutableListOf<ChatEntity>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached, and the empty lambda makes item
        // clicks do nothing.
        requireView().findViewById<RecyclerView>(R.id.chatRecy).adapter = ChatMessageAdapter(activity!!,chatMessageEntityList){

        }

        requireView().findViewById<TextView>(R.id.replyTV).setOnClickListener {
            val et = requireView().findViewById<EditText>(R.id.chatET)
            sendChatMessage(et.text.toString())
        }

    }

    fun setCommentLLVisibility(visibility:Boolean){
        // Reads the nullable view, so a call made before the view exists or after it is destroyed
        // does nothing.
        view?.findViewById<LinearLayout>(R.id.commentLL)?.visibility = if(visibility) View.VISIBLE else View.GONE
    }

    private fun sendChatMessage(content: String) {
        // Only zero-length text is dropped; text made only of spaces is still sent.
        if (TextUtils.isEmpty(content)) {
            return
        }
        HtSdk.getInstance().emit("chat:send", content, object : Callback<Any> {
            override fun success(result: Any) {
                hideInput()
                view?.findViewById<EditText>(R.id.chatET)?.setText("")
            }

            override fun failed(failed: String) {
                // An empty failure text shows no toast, and activity?.let skips the toast once the
                // fragment is detached.
                if (!TextUtils.isEmpty(failed)) {
                    activity?.let {
                        Toast.makeText(it, failed, Toast.LENGTH_SHORT).show()
                    }

                }
            }
        })
    }


    // 当有新的消息推送时
    fun onNewMessage(chatEntity: ChatEntity){
        this.chatMessageEntityList.add(chatEntity)
        requireView().findViewById<RecyclerView>(R.id.chatRecy).adapter?.notifyDataSetChanged()
        // Scrolls to the last index, itemCount minus one. For example, after the fifth message
        // itemCount is 5 and the list scrolls to 4; with no adapter, the fallback of 1 gives
        // position 0.
        requireView().findViewById<RecyclerView>(R.id.chatRecy).scrollToPosition((requireView().findViewById<RecyclerView>(R.id.chatRecy).adapter?.itemCount?:1)-1)
    }


    fun hideInput() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is hidden only when an input method manager is found and reports itself
        // active.
        if (inputMethodManager?.isActive == true) {
            val localView = view?.findViewById<EditText>(R.id.chatET)
            inputMethodManager.hideSoftInputFromWindow(localView?.windowToken, 0)
        }
    }


}
