/*
 * Declares an empty ViewModel that holds no state or behaviour.
 */
package com.garvotia.mast.cloudedit

import androidx.lifecycle.ViewModel

class CloudEditViewModel : ViewModel()
