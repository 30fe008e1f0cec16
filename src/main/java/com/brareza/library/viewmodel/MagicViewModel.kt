/*
 * Declares an empty ViewModel with no state or behaviour of its own.
 */
package com.brareza.library.viewmodel

import androidx.lifecycle.ViewModel

class MagicViewModel : ViewModel() {
}
