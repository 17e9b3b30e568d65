#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 u_colorGood;
uniform vec4 u_colorBad;
uniform float u_health;
uniform sampler2D u_texture0; // health_border
varying vec2 v_bar;
varying vec2 v_texCoord;

void main() {
	vec4 fill = v_bar.x <= u_health ? u_colorGood : u_colorBad;
	vec4 border = texture2D(u_texture0, v_texCoord);
	gl_FragColor = vec4(mix(fill.rgb, border.rgb, border.a), max(fill.a, border.a));
}
