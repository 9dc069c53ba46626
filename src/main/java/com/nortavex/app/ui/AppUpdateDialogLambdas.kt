/*
 * Holds fixed pieces of UI as top-level composable lambda values: two RowScope slot contents, a
 * rounded app image and a bold title. Each is a val, so it is created once and reused, and none
 * takes parameters.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.R

/**
 * The RowScope receiver lets this be passed to any slot that lays its content out in a Row, such
 * as Material 3 button content.
 */
internal val appUpdateSkipLabel: @Composable RowScope.() -> Unit = {
    Text("Omitir versión", fontSize = 13.sp)
}

/**
 * The enclosing Row places these left to right. The icon has a null content description, so
 * accessibility services announce only the label.
 */
internal val appUpdateButtonContent: @Composable RowScope.() -> Unit = {
    Icon(MusicIcons.reload, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Actualizar", fontSize = 13.sp)
}

internal val appUpdateIcon = @Composable {
    // Clip comes after size, so the 12.dp corner radius rounds the 44.dp box.
    Image(
        painter = painterResource(R.drawable.favicon),
        contentDescription = null,
        modifier = Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(12.dp)),
    )
}

internal val appUpdateTitle = @Composable {
    Text(
        "Actualización disponible",
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 24.sp,
    )
}
