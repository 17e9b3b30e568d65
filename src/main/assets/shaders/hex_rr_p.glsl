#ifdef GL_ES
precision mediump float;
#endif
uniform float u_brightness;
uniform sampler2D u_texture0; // rail page
uniform sampler2D u_texture1; // road page
uniform sampler2D u_texture2; // mountain mask page
varying vec2 v_rail;
varying vec2 v_road;
varying vec2 v_mask;

void main() {
	vec4 rail = texture2D(u_texture0, v_rail);
	vec4 road = texture2D(u_texture1, v_road);
	// Premultiplied, rail over road; the mask hides both under mountains.
	vec4 c = vec4(rail.rgb * rail.a, rail.a) + vec4(road.rgb * road.a, road.a) * (1.0 - rail.a);
	c *= 1.0 - texture2D(u_texture2, v_mask).a;
	gl_FragColor = vec4(c.rgb * u_brightness, c.a);
}
