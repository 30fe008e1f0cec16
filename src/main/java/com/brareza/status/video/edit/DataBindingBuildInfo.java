/*
 * Empty marker class that carries the BindingBuildInfo annotation for the data-binding build.
 */
package com.brareza.status.video.edit;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
