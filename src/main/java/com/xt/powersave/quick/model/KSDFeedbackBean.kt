/*
 * Request body for the feedback POST, carrying only the text.
 */
package com.xt.powersave.quick.model

class KSDFeedbackBean(val content: String)
