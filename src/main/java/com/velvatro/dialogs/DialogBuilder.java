/*
 * Static factories for alert dialogs whose message sits in a padded TextView inside a ScrollView,
 * so long text scrolls. The createOkDialog overloads give a single OK button, the two-choice
 * methods give positive and negative buttons, and the three-choice methods give three labelled
 * buttons. Some return a finished AlertDialog and some return an AlertDialog.Builder that the
 * caller can still extend and must create or show.
 */
package com.velvatro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogBuilder {
	
	/**
	 * Wraps the text in a TextView with 5 px padding on each side inside a new ScrollView. A
	 * ScrollView takes only one child, so each call builds a fresh pair.
	 */
	private static ScrollView getScrollViewWithText(Context context, String text){
		ScrollView scrollView = new ScrollView(context);
		TextView message = new TextView(context);
		message.setPadding(5, 5, 5, 5);
		message.setText(text);
		scrollView.addView(message);
		return scrollView;
	}
	
	/**
	 * Same as the String version but takes a string resource id, which setText resolves.
	 */
	private static ScrollView getScrollViewWithText(Context context, int text){
		ScrollView scrollView = new ScrollView(context);
		TextView message = new TextView(context);
		message.setPadding(5, 5, 5, 5);
		message.setText(text);
		scrollView.addView(message);
		return scrollView;
	}
	
	/**
	 * The OK label comes from the framework string; with a null listener the button only dismisses
	 * the dialog.
	 */
	public static AlertDialog createOkDialog(Context context, String title, String text){
		return new AlertDialog.Builder(context)
			.setTitle(title)
			.setPositiveButton(context.getString(android.R.string.ok), null)
			.setView(getScrollViewWithText(context, text))
			.create();
	}
	
	/**
	 * Title and message are resource ids here.
	 */
	public static AlertDialog createOkDialog(Context context, int title, int text){
		return new AlertDialog.Builder(context)
			.setTitle(title)
			.setPositiveButton(context.getString(android.R.string.ok), null)
			.setView(getScrollViewWithText(context, text))
			.create();
	}

	/**
	 * Builds its own scroll view inline and sets no title.
	 */
	public static AlertDialog createOkDialog(Context context, int text){
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5,5,5,5);
		tv.setText(text);
		return new AlertDialog.Builder(context)
			.setPositiveButton(android.R.string.ok, null)
			.setView(scrollView)
			.create();
	}
	
	/**
	 * textSize goes to TextView.setTextSize(float), so it is read in scaled pixels: 18 gives 18sp.
	 */
	public static AlertDialog createOkDialogWithTextSize(Context context,
			int text, int textSize) {
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5, 5, 5, 5);
		tv.setText(text);
		tv.setTextSize(textSize);
		return new AlertDialog.Builder(context)
				.setPositiveButton(android.R.string.ok, null)
				.setView(scrollView).create();
	}
	
	public static AlertDialog createOkDialog(Context context, String text){
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5,5,5,5);
		tv.setText(text);
		return new AlertDialog.Builder(context)
			.setPositiveButton(android.R.string.ok, null)
			.setView(scrollView)
			.create();
	}
	
	/**
	 * positiveListener is called on OK, and the dialog then closes.
	 */
	public static AlertDialog createOkDialog(Context context, String text, DialogInterface.OnClickListener positiveListener){
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5,5,5,5);
		tv.setText(text);
		return new AlertDialog.Builder(context)
			.setPositiveButton(android.R.string.ok, positiveListener)
			.setView(scrollView)
			.create();
	}
	
	/**
	 * Combines the listener with a text size read in scaled pixels.
	 */
	public static AlertDialog createOkDialog(Context context, String text, DialogInterface.OnClickListener positiveListener, int textSize){
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5, 5, 5, 5);
		tv.setText(text);
		tv.setTextSize(textSize);
		return new AlertDialog.Builder(context)
				.setPositiveButton(android.R.string.ok, positiveListener)
				.setView(scrollView).create();
	}
	
	/**
	 * Resolves the resource id to a String and delegates, so it shares that overload's layout.
	 */
	public static AlertDialog createOkDialog(Context context, int text, DialogInterface.OnClickListener positiveListener){
		return createOkDialog(context, context.getString(text), positiveListener);
	}
	
	/**
	 * Returns the builder without a title or a create call, so callers can add more; the overload
	 * with a title below builds on it.
	 */
	public static AlertDialog.Builder createTwoChoiceDialog(Context context, int text, int positive, DialogInterface.OnClickListener positiveListener, 
			int negative, DialogInterface.OnClickListener negativeListener){
		return new AlertDialog.Builder(context)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.setView(getScrollViewWithText(context, text));
	}
	
	/**
	 * Adds the title to the builder from the overload without one.
	 */
	public static AlertDialog.Builder createTwoChoiceDialog(Context context, int title, int text, int positive, DialogInterface.OnClickListener positiveListener, 
			int negative, DialogInterface.OnClickListener negativeListener){
		return createTwoChoiceDialog(context, text, positive, positiveListener, negative, negativeListener)
				.setTitle(title);
	}
	
	/**
	 * Despite the name, it takes a text resource rather than a view and returns a created dialog
	 * with no title.
	 */
	public static AlertDialog createTwoChoiceDialogWithView(Context context, int text, int positive, DialogInterface.OnClickListener positiveListener, int negative,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.setView(getScrollViewWithText(context, text))
				.create();
	}
	
	/**
	 * Puts the caller's view in the dialog as given, with no scroll wrapper.
	 */
	public static AlertDialog createTwoChoiceDialogWithView(Context context, int title, View view, int positive,
			DialogInterface.OnClickListener positiveListener, int negative, DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.setView(view)
				.create();
	}
	
	/**
	 * Passes null for all three listeners, so every button only dismisses.
	 */
	public static AlertDialog createThreeChoiceDialog(Context context, String title, String text,
			String positive, String neutral, String negative) {
		return createThreeChoiceDialog(context, title, text, positive, neutral, negative, null, null, null);
	}
	
	/**
	 * Builds the scroll view inline and wires each label to its own listener.
	 */
	public static AlertDialog createThreeChoiceDialog(Context context, String title, String text,
			String positive, String neutral, String negative,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener negativeListener) {
		
		ScrollView scrollView = new ScrollView(context);
		TextView tv = new TextView(context);
		scrollView.addView(tv);
		tv.setPadding(5, 5, 5, 5);
		tv.setText(text);
		
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton(positive, positiveListener)
				.setNeutralButton(neutral, neutralListener)
				.setNegativeButton(negative, negativeListener)
				.setView(scrollView)
				.create();
	}
}
