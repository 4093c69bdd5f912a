/*
 * A single-line text box that is its own TextWatcher. After each change it hands the trimmed text
 * to Home's search list, so an empty box, or one holding only spaces, clears the results. The soft
 * keyboard is shown and hidden through the input method service.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The search box: each change of its text searches again. */
final class SearchInput extends EditText implements TextWatcher {

    final Home home;

    SearchInput(Home home) {
        super(home);
        this.home = home;
        setSingleLine();
        setHint(R.string.launcher_search_hint);
        addTextChangedListener(this);
    }

    private InputMethodManager inputMethods() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    void showKeyboard() {
        // Focus comes first because showSoftInput acts on the view that has focus.
        requestFocus();
        inputMethods().showSoftInput(this, 0);
    }

    void hideKeyboard() {
        inputMethods().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // trim removes outer spaces only, so "  maps " searches "maps".
        home.searchList.search(text.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
