package app.quiz.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.garvibex.testapp.be.R

/**
 * A simple [Fragment] subclass.
 * Use the [GrammarFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class GrammarFragment : Fragment() {
    /**
     * Zero-based; also kept in the arguments, so a fragment that the system recreates shows the
     * same page.
     */
    var position:Int = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grammar, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { position = it.getInt("position") }
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.builtInZoomControls = true
        // Asset pages are numbered from 1: position 0 loads 1.html and position 4 loads 5.html.
        webView.loadUrl("file:///android_asset/${position + 1}.html")
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position zero-based index of the grammar page to show.
     * @return A new instance of fragment GrammarFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(position:Int) =
            GrammarFragment().apply {
                this.position = position
                arguments = Bundle().apply { putInt("position", position) }
            }
    }
}
