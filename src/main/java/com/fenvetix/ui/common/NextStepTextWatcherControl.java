/*
 * Enables a button only once every watched EditText holds at least its required number of
 * characters. Each constructor disables the button, numbers the fields in the map's iteration
 * order and attaches an EditTextWather to each field. Each watcher records its field's length in
 * currentLengths, then rechecks all fields against requiredLengths. The three-argument constructor
 * also reports progress through CallBackPhotoInterface.
 */
package com.fenvetix.ui.common;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NextStepTextWatcherControl {

  Map<Integer, Integer> requiredLengths = new HashMap<Integer, Integer>();
  Map<Integer, Integer> currentLengths = new HashMap<Integer, Integer>();
  int maxRequiredLength = 0;
  Button nextButton;
  boolean hasCallback = false;
  CallBackPhotoInterface callback;
  private int fieldCount;

  /**
   * An empty map leaves the button untouched and unstored. maxRequiredLength stays 0 here, which
   * matters only on the callback path, and this constructor does not enable that path.
   */
  public NextStepTextWatcherControl(HashMap<EditText, Integer> myHashtable, Button btn) {
    if (myHashtable.size() > 0) {
      nextButton = btn;
      btn.setEnabled(false);
      // 输入内容一旦变化，便检查所有输入框的输入状态
      fieldCount = 0;
      requiredLengths.clear();

      Iterator<Entry<EditText, Integer>> it = myHashtable.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<EditText, Integer> entry =
            (Map.Entry<EditText, Integer>) it.next();
        EditText tv = (EditText) entry.getKey();
        int atleastcount = (Integer) entry.getValue();
        tv.addTextChangedListener(new EditTextWather(fieldCount));
        requiredLengths.put(fieldCount, atleastcount);
        fieldCount++;
      }
    }
  }

  public NextStepTextWatcherControl(HashMap<EditText, Integer> myHashtable,
      Button btn, CallBackPhotoInterface callBack) {
    if (myHashtable.size() > 0) {
      hasCallback = true;
      this.callback = callBack;
      nextButton = btn;
      btn.setEnabled(false);
      // 输入内容一旦变化，便检查所有输入框的输入状态
      fieldCount = 0;
      requiredLengths.clear();

      Iterator<Entry<EditText, Integer>> it = myHashtable.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<EditText, Integer> entry =
            (Map.Entry<EditText, Integer>) it.next();
        EditText tv = (EditText) entry.getKey();
        int atleastcount = (Integer) entry.getValue();
        // maxRequiredLength is the largest required length across all fields; for example,
        // requirements of 4 and 6 give 6.
        if (atleastcount > maxRequiredLength) {
          maxRequiredLength = atleastcount;
        }
        tv.addTextChangedListener(new EditTextWather(fieldCount));
        requiredLengths.put(fieldCount, atleastcount);
        fieldCount++;
      }
    }
  }

  class EditTextWather implements TextWatcher {

    int index;
    /**
     * Time of this watcher's last max-length callback. It is read from
     * SystemClock.currentThreadTimeMillis, which counts the thread's running time rather than wall
     * time.
     */
    double lastCallbackTime;

    EditTextWather(int idx) {
      index = idx;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      currentLengths.put(index, s.toString().length());

      // 监听输入内容回调
      if (s.toString().length() == maxRequiredLength) {
        if (hasCallback && callback != null
            && (Math.abs(SystemClock.currentThreadTimeMillis()
                - lastCallbackTime)) > 150) {
          lastCallbackTime = SystemClock.currentThreadTimeMillis();
          callback.onMaxLengthReached();
        }
      }
      int size = requiredLengths.size();
      for (int i = 0; i < size; i++) {
        // A field that was never edited has no recorded length and blocks the button, even if its
        // requirement is 0. With requirements {0:4, 1:6} and lengths {0:4, 1:5}, index 1 fails, so
        // the button is disabled and onIncomplete is called. Only reaching the last index enables
        // the button and calls onAllFilled.
        if (!currentLengths.containsKey(i)) {
          nextButton.setEnabled(false);
          if (hasCallback && callback != null) {
            callback.onIncomplete();
          }
          return;
        }

        if (currentLengths.containsKey(i)) {
          if (currentLengths.get(i) < requiredLengths.get(i)) {
            nextButton.setEnabled(false);
            if (hasCallback && callback != null) {
              callback.onIncomplete();
            }

            return;
          }
          if (i == size - 1) {
            nextButton.setEnabled(true);
            if (hasCallback && callback != null) {
              callback.onAllFilled();
            }
          }
        }

      }
    }
  }

  /**
   * 回调函数*
   */
  public interface CallBackPhotoInterface {

    /**
     * 输入长度达到最大要求长度
     */
    public void onMaxLengthReached();

    /**
     * 所有输入栏已填完
     */
    public void onAllFilled();

    /**
     * 有输入栏未填完
     */
    public void onIncomplete();
  }

}
