/*
 * Inflates the document tab's layout, passes taps on its root view to a hosting activity that
 * implements the listener, and hands out the frame the whiteboard goes into.
 */
package com.tormemex.procedure.ui.fragment.courselive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tormemex.procedure.R

/** The live lesson's document tab: the live SDK draws the whiteboard into it. */
class DocumentFragment : Fragment() {

    interface OnDocumentFragmentInteractionListener {
        fun onDocumentClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With as?, a host that doesn't implement the listener gets no call.
        view.setOnClickListener { (activity as? OnDocumentFragmentInteractionListener)?.onDocumentClick() }
    }

    /**
     * Looked up on every read. requireView throws before onCreateView and after onDestroyView, so
     * read this only while the view exists.
     */
    val whiteboardContainer: FrameLayout
        get() = requireView().findViewById(R.id.documentFL)
}
