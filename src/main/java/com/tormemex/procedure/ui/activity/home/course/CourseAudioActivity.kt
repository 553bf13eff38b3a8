package com.tormemex.procedure.ui.activity.home.course

import com.tormemex.procedure.commom.base.BaseActivity

// SKELETON: written for real by the issue that owns this screen.
class CourseAudioActivity : BaseActivity()
