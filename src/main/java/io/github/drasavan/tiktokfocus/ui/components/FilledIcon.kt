/*
 * Builds a 24 dp icon that fills its path nodes black. AppIcons calls it, because Java cannot reach
 * ImageVector.Builder's Dp and Color parameters by name.
 */
package io.github.drasavan.tiktokfocus.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

fun filledIcon(name: String, nodes: List<PathNode>): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).addPath(nodes, fill = SolidColor(Color.Black)).build()
