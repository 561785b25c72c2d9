/*
 * Base for a suggestion provider that is cursor-backed by default: updateQuery refreshes the data,
 * then callers read currentSuggestion and step with moveToNext for up to count items.
 */
package com.dorriren.browser.urlenter;

import android.database.Cursor;

abstract class SuggestionSource {
	Cursor cursor;
	final SuggestionsAdapter owner;
	SuggestionSource(SuggestionsAdapter adapter){
		this.owner =  adapter;
	}
	public abstract void  updateQuery(CharSequence text);
    boolean moveToNext(){
	   return cursor.moveToNext();
   }
   public abstract SuggestionItem currentSuggestion();
   //Returns the number of elements in the dataset. 
   public int count(){
	   return  cursor !=null?cursor.getCount():0;
   }
   public void closeCursor()
 	{
 		if(cursor!=null) cursor.close();
 	}
   @Override
  protected void finalize() throws Throwable{
	   closeCursor();
	   super.finalize();
   }
}
