package com.huawei.holosens.ui.widget;

class CustomDoubleSliderSeekBar$1 implements DoubleSliderSeekBar.OnSeekBarChangeListener {


    @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
    public void onProgressChanged(DoubleSliderSeekBar doubleSliderSeekBar, double d, double d2) {
    }

    @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch() {
    }

    @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch() {
    }
}
