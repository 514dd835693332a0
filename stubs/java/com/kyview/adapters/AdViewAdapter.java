// Stand-in for AdView's adapter to another ad network; the game only names the type.
package com.kyview.adapters;

public class AdViewAdapter {
}
