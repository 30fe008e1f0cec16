/*
 * Renders an upload progress screen in Compose. It has a top bar with a close icon and a title, an
 * image card, a progress bubble, a gradient speed-queue button shown only in IDLE, and an inflated
 * XML ad layout at the bottom. The screen function keeps no state of its own: the caller passes in
 * progress, url, state and hint, and gets clicks back through callbacks. LoadingProgressBubble
 * does the measuring: it shrinks the hint font to fit one line and places a percentage bubble over
 * a track using pixel widths captured by onSizeChanged. Classic Android views are hosted through
 * AndroidView.
 */
package com.garvotia.mast.studio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.glide.GlideUtils
import com.garvotia.mast.R

/**
 * Editor "Loading speed / Queue" screen.
 *
 * This is a pure UI composable driven by outer state:
 * - [progress]: 0..100, clamped
 * - [imageUrl]: image shown in the card; a blank url clears it
 * - [loadingState]: IDLE shows the speed-queue button, LOADING switches the progress style
 * - [hint]: text shown above the progress bar
 * - [onClose]/[onEnterSpeedQueue]: clicks on the close icon and on the speed-queue button
 * - [onAdInflated]: receives the inflated ad layout
 */
@Composable
fun EditorLoadingSpeedQueueScreen(
    progress: Float,
    imageUrl: String,
    loadingState: LoadingState,
    hint: String,
    onClose: () -> Unit,
    onEnterSpeedQueue: () -> Unit,
    onAdInflated: (View) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Clamped here for the bubble and clamped again inside LoadingProgressBubble, because the
    // bubble can also be called on its own, as the previews do; for example 130f becomes 100f and
    // -5f becomes 0f.
    val clampedProgress = progress.coerceIn(0f, 100f)

    // Both strings are resolved once per composition and read from resources, so they follow the
    // device locale; the preview's locale setting changes them.
    val topBarTitle = stringResource(R.string.str_uploading)
    val ctaText = stringResource(R.string.str_editor_loading_speed_queue_cta)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.black)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Top bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Modifier order matters: padding comes before size and clickable, so the tap target
            // is only the 24dp icon and not the 16dp margin around it.
            Image(
                painter = painterResource(R.drawable.icon_general_close),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp)
                    .size(24.dp)
                    .clickable(onClick = onClose)
                    .align(Alignment.TopStart)
            )

            // The title is centred across the full 56dp bar, not in the space beside the icon, so
            // a long title can run under the close icon.
            Text(
                text = topBarTitle,
                color = colorResource(R.color.white),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Content
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // The outer content Box takes, by weight, all height left over after the 56dp top bar,
            // the 16dp spacer and the ad area below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                // Image card
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clip(RoundedCornerShape(16.dp))
                ) {
                    // The card's weight(1f) gives it whatever height remains after the spacers,
                    // the bubble and the 40dp button row, so on short screens the image shrinks
                    // first.
                    AndroidView(
                        factory = { context ->
                            ImageView(context).apply {
                                // The factory runs only when the ImageView is first created;
                                // per-url work belongs in update, which runs again on
                                // recomposition with a new imageUrl.
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = { imageView ->
                            if (imageUrl.isBlank()) {
                                // Clearing the drawable explicitly matters because the same
                                // ImageView is reused across recompositions; without it, a
                                // previous image would stay visible after the url becomes blank.
                                imageView.setImageDrawable(null)
                            } else {
                                GlideUtils.loadRoundedCorners(imageView, imageUrl, 16)
                            }
                        }
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Progress bubble
                LoadingProgressBubble(
                    progress = clampedProgress,
                    loadingState = loadingState,
                    hint = hint,
                )

                // This spacer stays in both branches below, so the space between the bubble and
                // the button stays the same.
                Spacer(modifier = Modifier.height(6.dp))

                // CTA (only in idle)
                if (loadingState == LoadingState.IDLE) {
                    // BoxWithConstraints exposes maxWidth, the width the parent column allows
                    // after its 16dp horizontal padding, and that value caps the button.
                    BoxWithConstraints {
                        // The clip comes before the gradient background, so the gradient is
                        // rounded to 20dp; the container colors are transparent so that Material's
                        // own fill does not paint over it.
                        Button(
                            onClick = onEnterSpeedQueue,
                            modifier = Modifier
                                .widthIn(max = maxWidth)
                                .clip(RoundedCornerShape(20.dp))
                                .heightIn(min = 40.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(Color(0xFF1EF6FF), Color(0xFFFF2BED))
                                    )
                                ),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                                disabledContainerColor = Color.Transparent
                            ),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
                        ) {
                            // Padding is horizontal only, so the 40dp minimum from heightIn sets
                            // the button height unless the text wraps to two lines.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The 20dp box centres a 16dp icon, giving the icon the same
                                // height as the 20dp line boxes used elsewhere on the screen.
                                Box(
                                    modifier = Modifier.size(20.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.mast_ic_speed_ad),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }

                                Spacer(modifier = Modifier.size(4.dp))

                                // With maxLines 2 and Ellipsis, a long translated label wraps once
                                // inside the capped button width and is then cut with an ellipsis.
                                Text(
                                    text = ctaText,
                                    color = Color(0xFF151924),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Black,
                                    textAlign = TextAlign.Center,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                } else {
                    // Placeholder with the button's minimum height.
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }
        }

        // The ad view is created once by its factory, so onAdInflated receives each inflated view
        // once per creation and not on every recomposition.
        Spacer(modifier = Modifier.height(16.dp))

        // Ad layout
        AndroidView(
            factory = { context ->
                LayoutInflater.from(context).inflate(
                    R.layout.layout_editor_loading_speed_queue_ad,
                    null,
                    false
                ).also(onAdInflated)
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.3432835f)
                .navigationBarsPadding(),
        )
    }
}

/**
 * Loading bubble
 * - LOADING: gradient-filled progress bar, bubble shows the speed logo and the percentage
 * - IDLE: progress bar and bubble in the app's main color
 */
@Composable
fun LoadingProgressBubble(
    progress: Float,
    loadingState: LoadingState,
    hint: String,
    modifier: Modifier = Modifier,
) {
    // Clamped again so the percentage label, the bubble offset and the fill fraction all stay
    // within 0..100 even when the function is called directly.
    val clamped = progress.coerceIn(0f, 100f)
    val main = colorResource(R.color.app_main_color)

    // Only LOADING counts as loading; any other state value takes the main-color branches below.
    val isLoading = loadingState == LoadingState.LOADING
    val cyan = Color(0xFF1EF6FF)
    val pink = Color(0xFFFF2BED)

    // Colors of the bubble, its text, the unfilled track and the filled track.
    val filledColor = if (isLoading) pink else main
    val filledTextColor = if (isLoading) colorResource(R.color.white) else Color(0xFF151924)
    val unfilledColor = if (isLoading) {
        Color.White.copy(alpha = 0.20f)
    } else {
        main.copy(alpha = 0.20f)
    }
    // The filled track takes a Brush so a two-color gradient and a plain color can go through the
    // same background call.
    val filledBrush = if (isLoading) {
        Brush.horizontalGradient(listOf(cyan, pink))
    } else {
        SolidColor(main)
    }

    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The text style is built outside BoxWithConstraints so the same style object keys the
        // measurement cache and also draws the text.
        val textFontSize = 14.sp
        val density = LocalDensity.current
        val textMeasurer = rememberTextMeasurer()
        val textStyle = LocalTextStyle.current.merge(
            TextStyle(
                fontSize = textFontSize,
                fontWeight = FontWeight.Medium,
            )
        )

        // Shrink the font so the hint fits on one line.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // If maxWidth is infinite, for example under unbounded constraints, it becomes 0f,
            // which leads to the ratio of 1f below instead of a bogus scale.
            val maxWidthPx = with(density) { maxWidth.toPx() }.let { px ->
                if (px.isFinite() && px > 0f) px else 0f
            }
            // The hint is measured without wrapping, at the full 14sp, and the result is cached
            // until the hint, style or density changes.
            val measuredPx = remember(hint, textStyle, density) {
                textMeasurer.measure(text = hint, style = textStyle, softWrap = false).size.width.toFloat()
            }

            // Example: 300px of room and a 400px hint give 0.75, so the font drops to 10.5sp. A
            // hint that already fits gives a value above 1, which is capped at 1f. An empty hint
            // measures 0, the division yields infinity, and the cap again leaves 1f.
            val ratio = if (maxWidthPx > 0f) {
                (maxWidthPx / measuredPx).coerceAtMost(1f)
            } else {
                1f
            }

            // The scaled font is meant to fit the width, but Clip remains as a fallback if
            // rounding leaves it a few pixels over.
            Text(
                text = hint,
                color = Color.White,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Clip,
                style = textStyle.copy(fontSize = textFontSize * ratio),
                modifier = Modifier.height(20.dp).wrapContentHeight(Alignment.CenterVertically)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Both widths start at 0 and are filled in by onSizeChanged after layout. The first frame
        // therefore places the bubble at offset 0, and the next recomposition moves it into place.
        val bubbleWidthState = remember { mutableIntStateOf(0) }
        val trackWidthState = remember { mutableIntStateOf(0) }
        val trackHeight = 6.dp
        val bubbleHeight = 20.dp

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(bubbleHeight)
                .onSizeChanged { trackWidthState.intValue = it.width }
        ) {
            // Example: with a 300px track and a 60px bubble at progress 10, the offset is 30-30=0
            // and the fill is (0+30)/300=0.1. At progress 100 the offset is 300-30=270, clamped to
            // 240, so the fill is 0.9.
            val trackWidth = trackWidthState.intValue.toFloat().coerceAtLeast(0f)
            val bubbleWidth = bubbleWidthState.intValue.toFloat().coerceAtLeast(0f)
            val halfBubble = bubbleWidth / 2f

            // Center the bubble on the progress position while keeping it inside the track.
            val bubbleOffsetPx = (trackWidth * (clamped / 100f) - halfBubble)
                .coerceIn(0f, (trackWidth - bubbleWidth).coerceAtLeast(0f))
            // The offset is computed in pixels, because onSizeChanged reports pixels, and
            // converted to dp here for the offset modifier.
            val bubbleOffset = with(density) { bubbleOffsetPx.toDp() }

            // The filled part ends at the bubble's center.
            val fillFraction = if (trackWidth > 0f) {
                ((bubbleOffsetPx + halfBubble) / trackWidth).coerceIn(0f, 1f)
            } else {
                // This is used before the track has been measured, when offsets cannot yet be
                // computed, so the fill still shows roughly the right proportion on the first
                // frame.
                clamped / 100f
            }

            // Progress line.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    .height(trackHeight)
                    .clip(RoundedCornerShape(trackHeight / 2))
                    .background(unfilledColor)
            ) {
                // The inner box clips its own rounded ends so the filled part keeps round caps at
                // any fraction, rather than a square edge inside the track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fillFraction)
                        .height(trackHeight)
                        .clip(RoundedCornerShape(trackHeight / 2))
                        .background(filledBrush)
                )
            }

            // Overlay.
            Surface(
                modifier = Modifier
                    .height(bubbleHeight)
                    .align(Alignment.CenterStart)
                    .onSizeChanged { bubbleWidthState.intValue = it.width }
                    .offset(x = bubbleOffset, y = 0.dp),
                shape = RoundedCornerShape(20.dp),
                color = filledColor,
            ) {
                // onSizeChanged sits before offset in the Surface's modifier chain; offset only
                // moves the bubble, so the width it records is the bubble's own width and the
                // offset feeds back only through the computation above.
                Row(
                    modifier = Modifier
                        .height(bubbleHeight)
                        .padding(horizontal = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In LOADING the 16dp logo widens the bubble, and the next measurement pass
                    // changes halfBubble and the centring accordingly.
                    if (loadingState == LoadingState.LOADING) {
                        Image(
                            painter = painterResource(R.drawable.mast_ic_speed_logo),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                    }

                    // Reserve the width of "99%" so the bubble keeps its size as the number changes.
                    val labelMeasurer = rememberTextMeasurer()
                    // The measurement is keyed only on density, because the text and style are
                    // constants. A label of "100%" is wider than this reserve, so the box grows at
                    // 100.
                    val labelMinWidth = remember(density) {
                        with(density) {
                            labelMeasurer.measure(
                                text = "99%",
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                ),
                                softWrap = false,
                            ).size.width.toDp()
                        }
                    }

                    Box(
                        modifier = Modifier.widthIn(min = labelMinWidth),
                        contentAlignment = Alignment.Center
                    ) {
                        // toInt truncates toward zero, so 78.9 shows as "78%" and 99.99 as "99%".
                        Text(
                            text = "${clamped.toInt()}%",
                            fontSize = 14.sp,
                            color = filledTextColor,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview uses an empty url, which takes the branch that clears the ImageView, and IDLE, which
 * shows the speed-queue button under the bubble.
 */
@Preview(locale = "ml", showBackground = true)
@Composable
fun EditorLoadingSpeedQueueScreenPreview() {
    EditorLoadingSpeedQueueScreen(
        progress = 78f,
        imageUrl = "",
        loadingState = LoadingState.IDLE,
        hint = "\u0d05\u0d24\u0d3f\u0d36\u0d2f\u0d15\u0d30\u0d2e\u0d3e\u0d2f \u0d2a\u0d4b\u0d7c\u0d1f\u0d4d\u0d30\u09c7\u099f\u0d4d \u0d38\u0d43\u0d37\u0d4d\u0d1f\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41\u2026\u2026",
        onClose = {},
        onEnterSpeedQueue = {},
    )
}

@Preview(name = "AI Loading State")
@Composable
fun LoadingProgressBubbleAiLoadingPreview() {
    // The preview shows LOADING: the gradient fill, the logo inside the bubble, and white label
    // text at 80%.
    LoadingProgressBubble(
        progress = 80f,
        loadingState = LoadingState.LOADING,
        hint = "AI Loading hint...",
    )
}

@Preview(name = "Preparing State")
@Composable
fun LoadingProgressBubblePreparingPreview() {
    // The preview shows IDLE at 10%. Once the track is measured, a low value like this pins the
    // bubble to the left edge, so the fill runs to the bubble's centre rather than to 10% of the
    // track.
    LoadingProgressBubble(
        progress = 10f,
        loadingState = LoadingState.IDLE,
        hint = "Preparing hint...",
    )
}
