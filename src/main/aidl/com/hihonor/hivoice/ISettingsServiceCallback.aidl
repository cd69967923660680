package com.hihonor.hivoice;

import android.os.Bundle;

/**
 * Answers of the clock, settings, gallery or tips app to a voice request sent through ISettingsService.
 */
oneway interface ISettingsServiceCallback {
    void onResult(in Bundle result);
}
